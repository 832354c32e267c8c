/*
 * Passes the host activity's lifecycle callbacks on to the shared LifeCycleManager singleton. Each
 * of create, start, resume, pause, stop and destroy first calls super and then hands getActivity()
 * to the matching manager method. Permission results go to the manager the same way, with their
 * request code and arrays. Activity results reach only the superclass.
 */
package com.lannoria.www.lifecycle;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.lannoria.www.zgsdk.LifeCycleManager;

public class ActivityLifecycleFragment extends Fragment {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The manager gets the attached activity, not this fragment, so it can tell apart the
        // activities that host one.
        LifeCycleManager.getInstance().onCreate(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        LifeCycleManager.getInstance().onStart(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LifeCycleManager.getInstance().onResume(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        LifeCycleManager.getInstance().onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        LifeCycleManager.getInstance().onStop(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycleManager.getInstance().onDestroy(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LifeCycleManager.getInstance().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

}
