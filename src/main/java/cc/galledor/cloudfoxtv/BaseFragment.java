package cc.galledor.cloudfoxtv;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cc.galledor.cloudfoxtv.utils.DialogManager;

public class BaseFragment extends Fragment {

    /**
     * The hosting activity's dialogs; null once the fragment is detached.
     */
    public DialogManager getDM() {
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getDM() : null;
    }

    /**
     * Keys handed on by the activity; true when the fragment consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
