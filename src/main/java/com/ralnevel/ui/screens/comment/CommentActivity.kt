/*
 * Collects a free-text comment and hands it to CommentPresenter, which reports back through the
 * CommentView calls. While a send is pending, the progress bar shows and the send button is
 * disabled. Success shows a toast and closes the screen, while an error only shows its message.
 */
package com.ralnevel.ui.screens.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import app.core.util.ui.ToastUtils
import com.ralnevel.R
import com.ralnevel.account.errors.AccountErrorMessages
import com.calvavik.ui.screens.BaseScreenActivity

/**
 * The comment form opened when the user is not happy with the app: the comment is sent as a
 * suggestion by CommentPresenter.
 */
class CommentActivity : BaseScreenActivity(), CommentView {

    private lateinit var presenter: CommentPresenter

    override val titleRes: Int = R.string.comment_title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        initScreen("CommentActivity", true)
        presenter = CommentPresenter(getContextContainer(), this, AccountErrorMessages.getInstance(this).commentErrors)
        findViewById<Button>(R.id.commentSendButton).setOnClickListener {
            // The text is read when the button is tapped, not when the listener is set.
            presenter.suggest(findViewById<EditText>(R.id.commentEditText).text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any presenter actions still running are cancelled when the activity goes away.
        presenter.cancelActions()
    }

    override fun showError(message: String) {
        ToastUtils.showToastText(this, message)
    }

    override fun showSuccess() {
        ToastUtils.showToast(this, R.string.comment_sent)
        finish()
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.commentProgress).visibility = View.VISIBLE
        // Disabling the button blocks a second send until hideLoading enables it again.
        findViewById<Button>(R.id.commentSendButton).isEnabled = false
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.commentProgress).visibility = View.GONE
        findViewById<Button>(R.id.commentSendButton).isEnabled = true
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, CommentActivity::class.java)
    }
}
