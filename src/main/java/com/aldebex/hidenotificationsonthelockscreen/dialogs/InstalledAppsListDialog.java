/*
 * Shows the installed apps in a dialog the user can pick one from. A background task builds the
 * app list and reports progress to the bar and percentage text. When loading finishes, the
 * callback sorts the list, binds it to an adapter, and wires the click, animation-toggle and
 * search listeners. Those listeners are attached only at that point because they all need the
 * adapter. Cancelling the dialog cancels the task, and onPostExecute skips the callback once the
 * task is cancelled. The animation checkbox state is saved under "checkEnableAnimationsIald" in
 * the shared preferences file.
 */
package com.aldebex.hidenotificationsonthelockscreen.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldebex.hidenotificationsonthelockscreen.R;
import com.aldebex.hidenotificationsonthelockscreen.adapters.InstalledAppsListAdapter;
import com.aldebex.hidenotificationsonthelockscreen.comparators.InstalledAppComparator;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.InstalledAppSelected;
import com.aldebex.hidenotificationsonthelockscreen.interfaces.ProgressCallback;
import com.aldebex.hidenotificationsonthelockscreen.model.InstalledApp;
import com.aldebex.hidenotificationsonthelockscreen.utils.CircularRevealAnimationUtils;
import com.aldebex.hidenotificationsonthelockscreen.utils.InstalledAppsUtils;

import java.util.Collections;
import java.util.List;

public class InstalledAppsListDialog extends DialogFragment {

	/**
	 * Kept as a field so onCancel can stop a load still in progress.
	 */
	private LoadInstalledAppsTask loadInstalledAppsTask;
	/**
	 * Kept as a field because the task's onProgressUpdate updates it while loading runs.
	 */
	private ProgressBar progressBarDia;
	private TextView textProgressDia;
	/**
	 * Shared by the search open and close handlers to show and hide the soft keyboard.
	 */
	private InputMethodManager inputMethodManager;
	private SharedPreferences pref;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SSRAlertDialogTheme_VerticalAnimation);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		pref = getActivity().getSharedPreferences("hidenotificationsonthelockscreen", Context.MODE_WORLD_READABLE);


		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		final View aux = inflater.inflate(R.layout.dialog_installed_apps, null);

		final ListView listView = (ListView) aux.findViewById(R.id.listView);

		progressBarDia = (ProgressBar) aux.findViewById(R.id.progressBarDia);
		textProgressDia = (TextView) aux.findViewById(R.id.textProgressDia);

		final CheckBox checkEnableAnimations = (CheckBox) aux.findViewById(R.id.checkEnableAnimations);
		// Defaults to checked when no value has been saved yet.
		checkEnableAnimations.setChecked(pref.getBoolean("checkEnableAnimationsIald", true));

		// The callback runs on the UI thread from onPostExecute, and only if the task was not
		// cancelled.
		loadInstalledAppsTask = new LoadInstalledAppsTask(new AsyncResponse() {
			@Override
			public void processFinish(final List<InstalledApp> installedApps) {
				final View imgSearch = aux.findViewById(R.id.imgSearch);
				final View relativeSearch = aux.findViewById(R.id.relativeSearch);
				final EditText editSearch = (EditText) aux.findViewById(R.id.editSearch);
				// The animation checkbox and search icon become visible only once there is a list
				// to act on.
				checkEnableAnimations.setVisibility(View.VISIBLE);
				imgSearch.setVisibility(View.VISIBLE);
				// The list is sorted before the adapter is built, so the adapter starts in sorted
				// order.
				Collections.sort(installedApps, new InstalledAppComparator());
				aux.findViewById(R.id.loadingAppsDia).setVisibility(View.GONE);
				final InstalledAppsListAdapter adapter = new InstalledAppsListAdapter(getActivity(),installedApps);
				adapter.setEnableAnimations(checkEnableAnimations.isChecked());
				listView.setFastScrollEnabled(true);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A host activity that doesn't implement InstalledAppSelected gets no
						// result, but the dialog still closes.
						if (getActivity() instanceof InstalledAppSelected) {
							((InstalledAppSelected) getActivity()).onInstalledAppSelected(adapter.getItem(position));
						}
						// Cancelling goes through onCancel, which also calls cancel on the task.
						getDialog().cancel();
					}
				});
				checkEnableAnimations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						adapter.setEnableAnimations(isChecked);
						// Saved so the next time the dialog opens, the checkbox is initialised
						// from this value.
						pref.edit().putBoolean("checkEnableAnimationsIald",isChecked).apply();
					}
				});
				imgSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CircularRevealAnimationUtils.showWithCircularRevealAnimation(relativeSearch, imgSearch, 400, new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(final Animator animation) {
								super.onAnimationEnd(animation);
								// The keyboard is requested only if the search field actually took
								// focus.
								if (editSearch.requestFocus()) {
									inputMethodManager.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
								}
							}
						});
					}
				});
				aux.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Because a listener is passed, the helper doesn't set INVISIBLE itself,
						// so onAnimationEnd below does it.
						CircularRevealAnimationUtils.hideWithCircularRevealAnimation(relativeSearch, imgSearch, 400, new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(final Animator animation) {
								super.onAnimationEnd(animation);
								relativeSearch.setVisibility(View.INVISIBLE);
								// Clearing the text also fires onTextChanged with an empty string,
								// which refilters the list with an empty query.
								editSearch.setText("");
								editSearch.clearFocus();
								inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
							}
						});
					}
				});
				editSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
						// Each change refilters using the whole current text, not only the
						// characters just typed.
						adapter.getFilter().filter(s.toString());
					}

					@Override
					public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
					}

					@Override
					public void afterTextChanged(final Editable s) {
					}
				});

			}
		});
		// Loading starts here, before the dialog is built; the task's results reach the views
		// later on the UI thread.
		loadInstalledAppsTask.execute();
		builder.setView(aux)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		if (loadInstalledAppsTask != null) {
			// With the task cancelled, the framework doesn't call onPostExecute, and the
			// isCancelled check there covers a late arrival.
			loadInstalledAppsTask.cancel(true);
		}
		super.onCancel(dialog);
	}

	public interface AsyncResponse {
		void processFinish(List<InstalledApp> output);
	}

	private class LoadInstalledAppsTask extends AsyncTask<Void, Integer, List<InstalledApp>> {

		public AsyncResponse delegate = null;

		public LoadInstalledAppsTask(AsyncResponse delegate) {
			this.delegate = delegate;
		}

		@Override
		protected List<InstalledApp> doInBackground(Void... params) {
			// The progress callback runs on the background thread, and publishProgress hands its
			// values to onProgressUpdate on the UI thread.
			return InstalledAppsUtils.getInstalledApps(getActivity().getPackageManager(), new ProgressCallback() {
				@Override
				public void onProgressUpdate(final int progress, final int max) {
						publishProgress(progress, max);
				}
			});
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			// values[0] is the count loaded so far and values[1] is the total.
			progressBarDia.setMax(values[1]);
			progressBarDia.setProgress(values[0]);
			// This is integer percent math, so 37 of 150 gives 3700 / 150 = 24, shown as "24%".
			// The total is at least 1 here, because progress is only reported after an app has
			// been added.
			textProgressDia.setText(String.valueOf(values[0] * 100 / values[1]).concat("%"));
		}

		@Override
		protected void onPostExecute(List<InstalledApp> result) {
			super.onPostExecute(result);
			// A delegate set to null, or a cancelled task, means the loaded list is discarded.
			if(delegate!=null && !isCancelled()){
				delegate.processFinish(result);
			}
		}
	}

}
