/*
 * Hosts one SDK page per launch. Callers start it with start or startWithBundle and an integer
 * action, and onCreate maps that action to a BaseFragment, hands it the launch extras as arguments
 * and adds it to the container layout. Every live instance sits in the static activityStack, so
 * finishAll can close them together. Activity results go first to ActivityHook and then to the
 * current fragment, and the back key is honoured only when both the activity flag and the fragment
 * allow it.
 */
package com.pelmevo.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activity.result.ActivityHook;
import com.pelmevo.gamesdk.json.IntentFormatter;
import com.pelmevo.gamesdk.ui.account2.BaseFragment;
import com.pelmevo.gamesdk.ui.account2.BindEmailFragment;
import com.pelmevo.gamesdk.ui.account2.BindPhoneFragment;
import com.pelmevo.gamesdk.ui.account2.BindUserFragment;
import com.pelmevo.gamesdk.ui.account2.ChangePasswordPage;
import com.pelmevo.gamesdk.ui.account2.DeleteAccountFragment;
import com.pelmevo.gamesdk.ui.account2.PayDialog;
import com.pelmevo.gamesdk.ui.account2.PersonCentreFragment;
import com.pelmevo.gamesdk.ui.account2.ProtocolFragment;
import com.pelmevo.gamesdk.ui.account2.RecordDialog;
import com.pelmevo.gamesdk.ui.account2.SubAccountPage;
import com.pelmevo.gamesdk.ui.account2.UnbindPhonePage;
import com.pelmevo.gamesdk.ui.account2.WebViewFragment;
import com.pelmevo.gamesdk.utils.Logger;
import com.pelmevo.gamesdk.utils.ResourceUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContainerActivity extends FragmentActivity {

    private BaseFragment currentFragment;
    /**
     * onCreate adds to this list, and finish and onDestroy remove from it. Because the list is
     * copy-on-write, finishAll can loop over it while each finish call removes its own entry,
     * since the loop walks a snapshot.
     */
    public static List<ContainerActivity> activityStack = new CopyOnWriteArrayList<ContainerActivity>();

    public  static void finishAll(){
        for (ContainerActivity containerActivity : activityStack) {
            containerActivity.finish();
        }
    }

    public static void start(Activity activity, int action) {
        startWithBundle(activity, action, null);
    }


    /**
     * A null bundle is replaced with an empty one. A non-null bundle is changed in place: the
     * action is written into the caller's own object under "action", which onCreate reads back.
     */
    public static void startWithBundle(Activity activity, int action, Bundle extras) {
        if(extras==null){
            extras = new Bundle();
        }
        Intent intent = new Intent(activity, ContainerActivity.class);
        // 传递打开目标
        extras.putInt("action", action);
        intent.putExtras(extras);
        // The action doubles as the request code, so onActivityResult in the caller receives the
        // action number, e.g. 9 for the bind-phone page.
        activity.startActivityForResult(intent,action);
    }

    /**
     * When this is false, onBackPressed ignores the back key whatever the fragment reports.
     */
    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    private Bundle extras;

    /**
     * These codes are read from the "action" extra in onCreate, and several map to the same
     * fragment type: 1, 12 and 20 all open a WebViewFragment, and 9 and 23 both open a
     * BindPhoneFragment.
     */
    public static final int ACTION_1 = 1;

    public static final int ACTION_8 = 8;
    public static final int ACTION_9 = 9;
    public static final int ACTION_10 = 10;
    public static final int ACTION_12 = 12;
    public static final int ACTION_13 = 13;
    public static final int ACTION_14=14;
    public static final int ACTION_15=15;
    public static final int ACTION_17=17;

    public static final int ACTION_20=20;
    public static final int ACTION_21=21;
    public static final int ACTION_22=22;
    public static final int ACTION_23=23;
    public static final int ACTION_24=24;
    public static final int ACTION_25=25;
    public static final int ACTION_26=26;

    /**
     * Both views are looked up by name and skipped when the layout lacks them. The back button
     * goes through onBackPressed, so a tap is gated the same way as the hardware key.
     */
    private void initToolbar() {
        TextView tvTitle = findViewById(ResourceUtils.getViewId(this, "jj_public_toolbar_title"));
        if (tvTitle != null) {
            tvTitle.setText(getTitle());
        }
        View backButton = findViewById(ResourceUtils.getViewId(this, "jj_public_toolbar_back"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private boolean backEnabled = true;

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the fade pair replaces the default closing
        // transition.
        overridePendingTransition(ResourceUtils.getAnimId(this, "trl_alpha_in"), ResourceUtils.getAnimId(this, "trl_alpha_out"));
        // Removing the entry here as well as in onDestroy drops it as soon as closing starts, so a
        // later finishAll does not finish it again.
        activityStack.remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A failure in the hook is caught and logged so that the fragment still receives the
        // result.
        try {
            ActivityHook.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 把结果给Fragment
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Both conditions must hold. With backEnabled true but a fragment whose isBackEnabled
        // returns false, the press is swallowed; with no fragment, only the activity flag decides.
        if(backEnabled && (currentFragment == null || currentFragment.isBackEnabled())){
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered first, so finishAll can reach this instance even while it is still being set
        // up.
        activityStack.add(this);
        // The window feature and the orientation are requested before super.onCreate and before
        // any content view, because feature requests must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =  WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        extras = getIntent().getExtras();
        // Falls back to unspecified when the caller put no orientation in the extras.
        int orientation = extras.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int key = extras.getInt("action");
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        Logger.debug("action", "" + key);
        // A key below 1, action 13 or any number without a branch leaves currentFragment null, and
        // then no layout is set below.
        if(key>=1){
            if (key == ACTION_1) {
                currentFragment = new WebViewFragment();
            }else if(key==ACTION_8){
                currentFragment=new PersonCentreFragment();
            }else if(key==ACTION_9){
                currentFragment=new BindPhoneFragment();
            }else if(key==ACTION_10){
                currentFragment=new UnbindPhonePage();
            }else if(key==ACTION_12){
                currentFragment=new WebViewFragment();
            }
            else if(key==ACTION_13){
                // 此页面不创建Fragment
            }
            else if(key==ACTION_14){
                currentFragment=new RecordDialog();
            }else if(key==ACTION_15){
                currentFragment=new ChangePasswordPage();
            }else if(key==ACTION_20){
                currentFragment=new WebViewFragment();
            }else if(key==ACTION_21){
                currentFragment=new DeleteAccountFragment();
            } else if(key==ACTION_17){
                currentFragment=new BindUserFragment();
            }else if(key==ACTION_22){
                currentFragment=new PayDialog();
            }else if(key==ACTION_23){
                currentFragment=new BindPhoneFragment();
            }else if(key==ACTION_24){
                currentFragment=new SubAccountPage();
            }else if(key==ACTION_25){
                currentFragment=new ProtocolFragment();
            }else if(key==ACTION_26){
                currentFragment=new BindEmailFragment();
            }
        }

        // The same fade pair as in finish, used here as the opening transition.
        overridePendingTransition(ResourceUtils.getAnimId(this, "trl_alpha_in"), ResourceUtils.getAnimId(this, "trl_alpha_out"));
        if (currentFragment != null) {

            // 把从Actvity的Intent传递给Fragment
            currentFragment.setArguments(extras);
            //创建Fragment，显示到界面
            setContentView(ResourceUtils.getLayoutId(this, "trl_activity_container"));

            // commit() is asynchronous, so the fragment is attached after onCreate returns, not
            // during it. A recreated activity keeps the fragment that the manager restored.
            if (savedInstanceState != null) {
                // On recreation the newly built fragment is dropped for the restored one, which
                // must be a BaseFragment for the cast to succeed.
                currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ResourceUtils.getViewId(this, "trl_fragment_container"));
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(ResourceUtils.getViewId(this, "trl_fragment_container"), currentFragment)
                        .commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
        try {
            ActivityHook.onDestroy(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only logs the new intent's data URI and contents; the page and the fragment are left
        // unchanged.
        Logger.debug(new IntentFormatter().formatUri(intent.getDataString()));
        Logger.debug(new IntentFormatter().formatIntent(intent));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
