/*
 * Base fragment that fills shared fields in onCreate: preferences with an editor, a dialog
 * manager, a request helper built for the host activity and the app-wide image loader. It also
 * offers a typed findView for child views.
 */
package com.pelvalio.classified.ui.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.CircleRequestParams;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    public CircleDialog dialogManager;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public CircleRequestParams dataHelper;
    public ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so they are ready for anything that runs
        // during the super call and afterwards.
        preferences = MyApplication.getPreferences();
        preferencesEditor = preferences.edit();
        dialogManager = new CircleDialog();
        // Unlike BaseActivity, which takes the app-wide helper, each fragment builds its own from
        // the host activity.
        dataHelper = CircleRequestParams.create(getActivity());
        imageLoader = MyApplication.getImageLoader();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only delegates, so subclasses are expected to supply their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T)parent.findViewById(id);
    }
}
