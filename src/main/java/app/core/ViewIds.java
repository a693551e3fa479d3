package app.core;

import com.ralnevel.R;

/**
 * The view ids the screens look up, each the R.id of its view.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int accountAddress1 = R.id.accountAddress1;
    public static final int accountAddress2 = R.id.accountAddress2;
    public static final int accountCity = R.id.accountCity;
    public static final int accountFirstName = R.id.accountFirstName;
    public static final int accountGenderGroup = R.id.accountGenderGroup;
    public static final int accountLastName = R.id.accountLastName;
    public static final int accountMobilePhone = R.id.accountMobilePhone;
    public static final int accountZipCode = R.id.accountZipCode;
    public static final int animatedCouponLayout = R.id.animatedCouponLayout;
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int buttonCancel = R.id.buttonCancel;
    public static final int buttonCashback = R.id.buttonCashback;
    public static final int buttonFilter = R.id.buttonFilter;
    public static final int buttonLike = R.id.buttonLike;
    public static final int buttonMore = R.id.buttonMore;
    public static final int buttonSubmit = R.id.buttonSubmit;
    public static final int buttonValidate = R.id.buttonValidate;
    public static final int buttonsContainer = R.id.buttonsContainer;
    public static final int checkBox = R.id.checkBox;
    public static final int closeButton = R.id.closeButton;
    public static final int collapsingToolbarLayout = R.id.collapsingToolbarLayout;
    public static final int couponButton = R.id.couponButton;
    public static final int couponTitle = R.id.coupon_title;
    public static final int editTextBirthday = R.id.editTextBirthday;
    public static final int editTextEmail = R.id.editTextEmail;
    public static final int editTextNewPassword = R.id.editTextNewPassword;
    public static final int editTextNewPasswordConfirm = R.id.editTextNewPasswordConfirm;
    public static final int editTextOldPassword = R.id.editTextOldPassword;
    public static final int editTextPassword = R.id.editTextPassword;
    public static final int enableNotificationsButton = R.id.enableNotificationsButton;
    public static final int expiryText = R.id.expiryText;
    public static final int filterButton = R.id.filterButton;
    public static final int filterItemListView = R.id.filterItemListView;
    public static final int filterLayout = R.id.filterLayout;
    public static final int firstInput = R.id.firstInput;
    public static final int firstResultText = R.id.firstResultText;
    public static final int firstUnitGroup = R.id.firstUnitGroup;
    public static final int imageViewAvatar = R.id.imageViewAvatar;
    public static final int imageViewBanner = R.id.imageViewBanner;
    public static final int imageViewLogo = R.id.imageViewLogo;
    public static final int listViewSuggestions = R.id.listViewSuggestions;
    public static final int offerListView = R.id.offerListView;
    public static final int pagerOnboarding = R.id.pagerOnboarding;
    public static final int ratingButtonsLayout = R.id.ratingButtonsLayout;
    public static final int ratingChoiceLayout = R.id.ratingChoiceLayout;
    public static final int ratingContainer = R.id.ratingContainer;
    public static final int ratingPrimaryButton = R.id.ratingPrimaryButton;
    public static final int ratingSecondaryButton = R.id.ratingSecondaryButton;
    public static final int ratingStepLayout = R.id.ratingStepLayout;
    public static final int ratingTitleText = R.id.ratingTitleText;
    public static final int secondInput = R.id.secondInput;
    public static final int secondResultText = R.id.secondResultText;
    public static final int secondUnitGroup = R.id.secondUnitGroup;
    public static final int signInButton = R.id.signInButton;
    public static final int signUpButton = R.id.signUpButton;
    public static final int subtitleText = R.id.subtitleText;
    public static final int textViewExclu = R.id.textViewExclu;
    public static final int textViewFooter = R.id.textViewFooter;
    public static final int textViewMerchantName = R.id.textViewMerchantName;
    public static final int textViewOldEmail = R.id.textViewOldEmail;
    public static final int textViewSubtitle = R.id.textViewSubtitle;
    public static final int toolbar = R.id.toolBar;
    public static final int validateButton = R.id.validateButton;
    public static final int valueInput = R.id.valueInput;
    public static final int verifiedText = R.id.verifiedText;
    public static final int viewDisabled = R.id.viewDisabled;
    public static final int webLinkText = R.id.webLinkText;
}
