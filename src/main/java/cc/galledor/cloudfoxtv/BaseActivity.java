/*
 * Gives every activity of the app one DialogManager, created on the first getDM call and reused
 * after that.
 */
package cc.galledor.cloudfoxtv;

import android.support.v7.app.AppCompatActivity;

import cc.galledor.cloudfoxtv.utils.DialogManager;

public class BaseActivity extends AppCompatActivity {

    private DialogManager mDialogManager;

    public DialogManager getDM() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
        }
        return mDialogManager;
    }
}
