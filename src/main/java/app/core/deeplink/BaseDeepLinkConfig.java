package app.core.deeplink;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvavik.ui.wrappers.ScreenWrapper;

import java.util.regex.Pattern;

/**
 * The deep links an app understands: their scheme and host, their kinds and the identifier of
 * each. A link that cannot be opened at launch (see DeepLinkHandler.canHandle) waits until a
 * screen asks {@link #isDeepLinkHandled(ScreenWrapper)}.
 */
public abstract class BaseDeepLinkConfig {

	@Nullable
	private static DeepLinkHandler pendingHandler;
	@Nullable
	private static LinkType pendingType;
	@Nullable
	private static String pendingIdentifier;

	@NonNull
	protected abstract LinkType[] getLinkTypes();

	@NonNull
	protected abstract String getIdentifier(@NonNull LinkType type, @NonNull DeepLinkData data);

	@NonNull
	protected abstract String getScheme();

	@NonNull
	protected abstract String getHost();

	@NonNull
	protected abstract String getHostPattern();

	protected abstract void trackCampaign(@NonNull DeepLinkData data);

	/**
	 * The app is up: a link still waiting from an earlier launch is dropped.
	 */
	public static void initialize() {
		pendingHandler = null;
		pendingType = null;
		pendingIdentifier = null;
	}

	/**
	 * Opens the link waiting to be opened, if any, from that screen.
	 *
	 * @return true when a link was opened
	 */
	public static boolean isDeepLinkHandled(@NonNull ScreenWrapper screen) {
		DeepLinkHandler handler = pendingHandler;
		LinkType type = pendingType;
		String identifier = pendingIdentifier;
		initialize();
		if (handler == null || type == null || identifier == null) {
			return false;
		}
		handler.open(screen, type, identifier);
		return true;
	}

	/**
	 * Keeps the link to be opened by the next {@link #isDeepLinkHandled(ScreenWrapper)}.
	 */
	public static void setPending(@NonNull DeepLinkHandler handler, @NonNull LinkType type, @NonNull String identifier) {
		pendingHandler = handler;
		pendingType = type;
		pendingIdentifier = identifier;
	}

	/**
	 * Whether the address is one of this app's links (its scheme, or its host on http(s)).
	 */
	public boolean isDeepLink(@Nullable Uri uri) {
		if (uri == null || uri.getScheme() == null) {
			return false;
		}
		if (getScheme().startsWith(uri.getScheme() + ":")) {
			return true;
		}
		String host = uri.getHost();
		return host != null && (host.equals(getHost()) || Pattern.compile(getHostPattern()).matcher(host).find());
	}

	/**
	 * The link's query parameters as strings, and its name under {@link #LINK_NAME}: the host of
	 * an app scheme link (couponapp://cashback), else the last path segment.
	 */
	@NonNull
	public static Bundle toBundle(@NonNull Uri uri) {
		Bundle bundle = new Bundle();
		if (uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames()) {
				bundle.putString(name, uri.getQueryParameter(name));
			}
			bundle.putString(LINK_NAME, uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost());
		}
		return bundle;
	}

	/** The data's key for the name the link gives (see {@link #toBundle(Uri)}). */
	public static final String LINK_NAME = "deep_link_name";

	/**
	 * The first kind of link whose identifier the data holds (neither empty nor 0); else the kind
	 * the link names when that kind has no identifier (a cashback link); else null.
	 */
	@Nullable
	public LinkType findLinkType(@NonNull DeepLinkData data) {
		for (LinkType type : getLinkTypes()) {
			String identifier = getIdentifier(type, data);
			if (!identifier.isEmpty() && !"0".equals(identifier)) {
				return type;
			}
		}
		for (LinkType type : getLinkTypes()) {
			if (type.name().equalsIgnoreCase(data.getParam(LINK_NAME)) && getIdentifier(type, data).isEmpty()) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Opens the link now when the handler can, else keeps it for later; its campaign is tracked.
	 *
	 * @return true when the link was opened now
	 */
	public boolean handle(@NonNull DeepLinkHandler handler, @NonNull ScreenWrapper screen,
			@NonNull com.calvavik.iosadapters.android.content.ContextContainer contextContainer,
			@NonNull LinkType type, @NonNull DeepLinkData data) {
		trackCampaign(data);
		String identifier = getIdentifier(type, data);
		if (handler.canHandle(contextContainer)) {
			handler.open(screen, type, identifier);
			return true;
		}
		setPending(handler, type, identifier);
		return false;
	}
}
