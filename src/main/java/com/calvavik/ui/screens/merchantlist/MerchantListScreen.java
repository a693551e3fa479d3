/*
 * Abstract base for merchant-list screens fed by paged proxy calls. onProxyActionExecuted hands
 * the output to the subclass's dispatchProxyOutput with a handler. On success, that handler reads
 * a BaseMerchant array, adds its non-null entries as one page at the request's first index with
 * the reported total, and then calls onListUpdated. Tapping a merchant row is passed to the view's
 * onMerchantClicked.
 */
package com.calvavik.ui.screens.merchantlist;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.common.model.BaseMerchant;
import com.calvavik.api.v2.main.general.methodparam.RMNMethodParam;
import com.calvavik.api.v2.main.general.methodreturn.RMNMethodReturnType;
import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.ui.views.listview.ResponseHandler;

import app.core.ui.screen.Screen;
import app.core.ui.mvp.list.ListDescription;
import app.core.ui.mvp.list.ListViewController;

import java.util.ArrayList;
import java.util.List;

public abstract class MerchantListScreen extends Screen implements IProxyListener {

	public MerchantListScreen(@NonNull MerchantListView view, @NonNull Screen.Panel panel) {
		super(view, panel);
	}
	
	@Override
	public void onProxyActionExecuted(final ProxyBundleInput proxyInput, final ProxyBundleOutput proxyOutput) {
		
		dispatchProxyOutput(proxyOutput, new ResponseHandler() {
			@Override
			public boolean handleSuccess() {
				
				final BaseMerchant[] merchants = (BaseMerchant[])proxyOutput.getResponseObject(getListResultType());
	
				// A missing array reports failure; an empty one shows the empty state with a total
				// of zero.
				if (merchants == null) {
					return false;
	
				} else if (merchants.length <= 0) {
					
					getListController().setState(MerchantListScreen.this.getEmptyState());
					getListController().setTotalCount(0);
					return true;
				}
				
				List<Object> listItems = new ArrayList<>(merchants.length);
	
				// Null entries are dropped, so a page can be shorter than the array.
				for (BaseMerchant merchant : merchants) {
					if (merchant != null) {
						listItems.add(merchant);
					}
				}
	
				// Both values must be present, since unboxing a null Integer throws; for example,
				// [m1, null, m2] with first 20 and total 45 adds two rows at index 20.
				int first = (Integer) proxyInput.getParamValue(getFirstIndexParam());
				int total = (Integer) proxyOutput.getResponseObject(getTotalCountResultType());
	
				getListController().addPage(listItems, first, total);
				
				onListUpdated();
				
				return true;
			}
			
			@Override
			public boolean handleError(final int errorCode) {
				return false;
			}
		});
	}
	
	/**
	 * Hook run after a page is added; subclasses may override it.
	 */
	protected void onListUpdated() {
		// no-op
	}
	
	protected abstract RMNMethodReturnType getListResultType();
	protected abstract void dispatchProxyOutput(ProxyBundleOutput proxyOutput, ResponseHandler successListener);
	protected abstract RMNMethodParam getFirstIndexParam();
	protected abstract RMNMethodReturnType getTotalCountResultType();
	protected abstract ListDescription getEmptyState();

	@Override
	public void onItemsReset(ListViewController listViewController) {
		// no-op
	}

	@Override
	public void onItemSelected(final ListViewController listViewController, Object selectedItem) {
		
		// Items that aren't merchants are ignored.
		if (!(selectedItem instanceof BaseMerchant)) {
			return;
		}
		
		this.getListView().onMerchantClicked((BaseMerchant) selectedItem);
	}
	
	@NonNull
	protected MerchantListView getListView() {
		return (MerchantListView) this.screenView;
	}

	@Override
	protected void onCreated() {
	}

	@Override
	protected void onDestroyed() {
	}

	@Override
	protected void onPaused() {
	}

	@Override
	protected void onResumed() {
	}

}
