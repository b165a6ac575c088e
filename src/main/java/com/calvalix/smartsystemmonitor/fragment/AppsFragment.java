package com.calvalix.smartsystemmonitor.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.AppsInfoListAdapter;
import com.calvalix.smartsystemmonitor.apps.AppInfo;
import com.calvalix.smartsystemmonitor.apps.PInfo;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.ArrayList;

/**
 * Lists installed apps. The list is reloaded each time the fragment resumes, not only when it is
 * first created.
 */
public class AppsFragment extends Fragment {

	private ListView lvAppsInfo;
	private AppInfo appInfo = null;
	private AppsInfoListAdapter adapter;
	private RunningAppsTask task;
	
	public AppsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apps_fragment_layout, container, false);
		
		lvAppsInfo = (ListView)root.findViewById(R.id.lvAppsInfo);
		
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A new AppInfo is built from the current activity on every resume, before the task reads
		// it on its background thread.
		appInfo = new AppInfo(getActivity());

		task = new RunningAppsTask();
		task.execute();
	}

	@Override
	public void onPause() {
		super.onPause();

		// A load still running is dropped with its dialog before the window can go; onResume starts
		// a new one.
		task.cancel(false);
		task.pd.dismiss();
	}

	/**
	 * Loads the app list off the UI thread while a progress dialog is shown.
	 */
	private class RunningAppsTask extends AsyncTask<Void, Void, ArrayList<PInfo>>
	{
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.please_wait));
		}
		
		@Override
		protected ArrayList<PInfo> doInBackground(Void... params) {
			return appInfo.getInstalledApps(false);
		}
		
		@Override
		protected void onPostExecute(ArrayList<PInfo> result) {
			
			// This runs on the UI thread, and only for a task not cancelled in onPause, so the dialog
			// and the list can be touched here. The new adapter replaces any adapter left from an
			// earlier resume.
			pd.dismiss();
			adapter = new AppsInfoListAdapter(getActivity(), result);
			lvAppsInfo.setAdapter(adapter);
			// Single mode lets only one row be swiped open at a time.
			adapter.setMode(SwipeItemMangerImpl.Mode.Single);
		}
	}
	
}
