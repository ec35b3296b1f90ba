/*
 * Signs a user in through Google or Facebook. Each button shows a wait dialog and then starts the
 * provider's flow. Both flows report back through onActivityResult: request code 1000 goes to
 * Google handling, and any other code goes to the Facebook callback manager. The token from either
 * provider is posted by checkLogin to a provider-specific endpoint. On success that stores the
 * account, broadcasts LoginStateEvent(true) and finishes. The screen also finishes whenever a
 * logged-in LoginStateEvent arrives from elsewhere.
 */
package com.brabedex.doufu.ui.activity.me

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.brabedex.doufu.R
import com.brabedex.doufu.event.LoginStateEvent
import com.brabedex.doufu.ext.appToast
import com.brabedex.doufu.services.personalcenter.AccountService
import com.brabedex.doufu.ui.activity.BrowseActivity
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity
import com.brabedex.doufu.ui.view.WaitDialog
import com.brabedex.doufu.weex.http.TFHttpUtil
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : DiaobaoBaseActivity() {

    // Created in onCreate before any click listener can show or dismiss it.
    lateinit var waitDialog:WaitDialog

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Stays null until the first Facebook tap; onActivityResult forwards results only once it is
    // set.
    private var callbackManager:CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        waitDialog = WaitDialog(this, R.style.updateDialog)

        // Plain assignment replaces all existing paint flags with underline only.
        tvUserAgreement.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        tvUserAgreement.setOnClickListener {
            BrowseActivity.startActivity(this, "https://www.readerhub.example/view/user-agreement")
        }
        layGoogle.setOnClickListener {
            showDialog()
            googleLogin()
        }
        layFaceBook.setOnClickListener {
            showDialog()
            facebookLogin()
        }
        tvMoreWay.setOnClickListener {
            PhoneLoginActivity.startActivity(this)
        }

        // A logged-in event sent from any screen, such as the phone login path, also closes this
        // one.
        Bus
                .observe<LoginStateEvent>()
                .subscribe {
                    if(it.isLogin) {
                        finish()
                    }
                }
                .registerInBus(this)

    }

    // Exceptions from showing or dismissing are printed instead of propagating out of the click or
    // network callback.
    private fun showDialog() {
        try {
            waitDialog.show()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissDialog() {
        try {
            if(waitDialog.isShowing) {
                waitDialog.dismiss()
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    // Success needs code 0 and a non-null data object. Any other response or exception shows the
    // failure toast. The dialog is dismissed after either outcome.
    fun checkLogin(url: String ,token:String) {
        val params = mutableMapOf<String, String>()
        params["token"] = token
        TFHttpUtil.requestPost(url, params) {obj, _ ->
            try {
                val data = obj.getJSONObject("data")
                val code = obj.getInteger("code")
                if(code != null && code == 0 && data != null) {
                    appToast("登录成功")
                    AccountService.setAccountData(data.toJSONString())
                    Bus.send(LoginStateEvent(true))
                    finish()
                } else {
                    appToast("登录失败")
                }
            } catch (e:Exception) {
                appToast("登录失败")
            }

            dismissDialog()
        }
    }

    private fun googleLogin() {
        // The ID token requested here is what handleSignInResult later posts.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = mGoogleSignInClient.signInIntent
        // 1000 must match the check in onActivityResult, or the Google result goes to the Facebook
        // manager.
        startActivityForResult(signInIntent, 1000)
    }

    private fun facebookLogin() {
        // A new manager is created and registered on each tap and kept in the field, so
        // onActivityResult can forward the Facebook result to it.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                loginResult.accessToken.applicationId
                loginResult.accessToken.userId
                // The access token string is the value posted to the server.
                val applicationId = loginResult.accessToken.token
                checkLogin("https://api.readerhub.example/login/facebook", applicationId)
            }
            // Cancel and error end the flow here, so the dialog is dismissed here; success leaves
            // dismissal to checkLogin.
            override fun onCancel() {
                appToast("取消登录")
                dismissDialog()
            }
            override fun onError(error: FacebookException) {
                appToast("登录失败")
                dismissDialog()
            }
        })

        // Only the public_profile read permission is requested.
        val permissions = listOf("public_profile")
        LoginManager.getInstance().logInWithReadPermissions(this, permissions)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1000) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }

    }

    // getResult throws ApiException when sign-in failed, and the catch then shows the failure
    // toast and closes the dialog. On success the ID token is posted, or an empty string when it
    // is null.
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            checkLogin("https://api.readerhub.example/login/google", account?.idToken ?: "")
            Log.e("GoogleSignIn", account!!.getId() + "-----------");
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("GoogleSignIn", "signInResult:failed code=" + e.statusCode);
            appToast("登录失败")
            dismissDialog()
        }

    }

}
