/*
 * Presenter that starts a proxy action when its button is clicked and reports timing and outcome
 * to a ProxyScreenView. A click disables the button and arms a 700 ms delay that calls
 * onDelayElapsed, while the action input from the subclass's createProxyInput runs. When the
 * response arrives, the pending delay is cancelled, onRequestComplete fires, and showError
 * receives a flag.
 */
package com.calvavik.ui.screens.proxy;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.main.proxy.IProxyListener;
import com.calvavik.api.v2.main.proxy.ProxyBundleInput;
import com.calvavik.api.v2.main.proxy.ProxyBundleOutput;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.iosadapters.android.os.AndroidOsHandler;
import com.calvavik.iosadapters.android.os.AndroidOsMessage;
import com.calvavik.iosadapters.android.os.MessageCallback;
import com.calvavik.ui.wrappers.ButtonWrapper;
import com.calvavik.ui.wrappers.ViewWrapper;

import app.core.ui.presenter.Presenter;

abstract public class ProxyScreen extends Presenter implements ViewWrapper.OnClickListener
{
	private AndroidOsHandler handler;


	public ProxyScreen(
			@NonNull ProxyScreenView listener,
			@NonNull ScreenArgs args)
	{
		super(listener, args);
		// Registers this presenter on the button, so onClick receives its clicks.
		args.wrapper.setOnClickListener(this);
	}


	@NonNull
	private ProxyScreenView getListener()
	{
		return (ProxyScreenView) view;
	}


	@NonNull
	private ScreenArgs getArgs()
	{
		return (ScreenArgs) args;
	}


	public void onReset()
	{
	}


	@Override
	public void onClick(ViewWrapper clicked)
	{
		// Only clicks on the button from ScreenArgs are handled; others return at once.
		if (clicked != getArgs().wrapper)
		{
			return;
		}

		// Disabled before the request starts so a second click cannot start another.
		getArgs().wrapper.setEnabled(false);

		// A fresh handler for each request, with message code 0 as the delay marker.
		handler = new AndroidOsHandler(new MessageCallback()
		{

			@Override
			public boolean onMessage(AndroidOsMessage msg)
			{
				getListener().onDelayElapsed();
				return false;
			}
		});

		handler.sendDelayed(0, 700L);

		createProxyInput().executeProxyAction(new IProxyListener()
		{

			@Override
			public void onProxyActionExecuted(ProxyBundleInput input,
											  ProxyBundleOutput output)
			{
				// A response before 700 ms stops onDelayElapsed from firing; a later one finds
				// nothing to remove.
				handler.removeMessages(0);

				getListener().onRequestComplete();

				// True only when status is ERROR and the error code is 1101; any other response,
				// success included, yields showError(false).
				boolean termsChanged = (output.getStatus() == ProxyBundleOutput.ProxyOutputStatus.ERROR && output
						.getErrorCode() == 1101);

				getListener().showError(termsChanged);
			}
		});
	}


	protected int getIndex()
	{
		return getArgs().index;
	}


	abstract protected ProxyBundleInput createProxyInput();


	/**
	 * Carries the screen index and the button this presenter listens on.
	 */
	static public class ScreenArgs extends Presenter.Dependencies
	{
		private final int index;
		private final ButtonWrapper wrapper;


		public ScreenArgs(
				@NonNull ContextContainer contextContainer,
				int index,
				@NonNull ButtonWrapper wrapper)
		{
			super(contextContainer);
			this.index = index;
			this.wrapper=wrapper;
		}
	}

}
