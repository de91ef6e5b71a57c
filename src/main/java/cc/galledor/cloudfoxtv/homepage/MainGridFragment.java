/*
 * Shows up to seven call messages in a fixed grid of rows and forwards its start, resume and pause
 * to a MainGridPresenter that may be null, skipping each forward when it is. The presenter sends
 * rows through setCallMessageData and colour rules through setCallColorInfos. Each row gets a
 * location, shortened content and a time: time only for today, date and time for earlier days. On
 * an animated page change, a snapshot of the old content slides out as the new rows slide in. A
 * menu key opens a dialog that leads to settings or to logout, which clears the saved password,
 * stops speech, disconnects the socket service and returns to login.
 */
package cc.galledor.cloudfoxtv.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.BaseFragment;
import cc.galledor.cloudfoxtv.R;
import cc.galledor.cloudfoxtv.net.SocketService;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.CallMessageInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.settings.SettingsActivity;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.user.LoginActivity;
import cc.galledor.cloudfoxtv.utils.DialogManager;
import cc.galledor.cloudfoxtv.utils.EUtil;
import cc.galledor.cloudfoxtv.utils.Speaker;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainGridFragment extends BaseFragment implements CallMessageViewer {

	private View containerContent;
	private ImageView ivPrePage;
	private GridMsgViewHolder[] callViewHolders;
	/**
	 * The kk pattern counts hours 1 to 24, not 0 to 23, so a call at midnight shows as 24:00:00.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm:ss", Locale.CHINA);
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);

	private MainGridPresenter mPresenter;
	/**
	 * Stays null until setCallColorInfos is called, and bindRow then uses the default colours;
	 * keys are the full, untruncated call content.
	 */
	private Map<String, CallColorInfo> mColorInfoMap;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_grid, container, false);

		findViews(rootView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onStart is forwarded only once the views exist, because presenter callbacks such as
		// setCallMessageData use views that findViews sets up.
		if (mPresenter != null)
			mPresenter.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPresenter != null)
			mPresenter.onResume();
		// Text sizes are read again on every resume, so sizes changed in SettingsActivity apply on
		// return.
		initCellStyle();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPresenter != null)
			mPresenter.onPause();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only the four menu key codes return true; every other key is left for other handlers.
		boolean isDone = false;
		switch (keycode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
			case KeyEvent.KEYCODE_TV_CONTENTS_MENU:
			case KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU:
				isDone = true;
				showMenu();
				break;
		}
		return isDone;
	}

	private void initCellStyle() {
		int locationTextSize = SettingsUtils.getIntSetting(SettingsUtils.CALL_LOCATION_TEXT_SIZE, SettingsUtils.DEFAULT_CALL_LOCATION_TEXT_SIZE);
		int contentTextSize = SettingsUtils.getIntSetting(SettingsUtils.CALL_CONTENT_TEXT_SIZE, SettingsUtils.DEFAULT_CALL_CONTENT_TEXT_SIZE);

		for (GridMsgViewHolder callViewHolder : callViewHolders) {
			callViewHolder.tvCallContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,contentTextSize);
			callViewHolder.tvCallLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,locationTextSize);
		}
	}

	private void showMenu() {
		getDM().showListDialog(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
				// Positions follow the order of the two strings passed below: 0 is settings and 1
				// is logout.
				switch (position) {
					case 0: // Settings
						startActivity(new Intent(getContext(), SettingsActivity.class));
						break;
					case 1: // Logout
						// false opens login without the kicked-out notice.
						logout(false);
						break;
				}
			}
		}, getString(R.string.settings), getString(R.string.logout));
	}

	private void findViews(View rootView) {
		containerContent = rootView.findViewById(R.id.container_content);
		ivPrePage = rootView.findViewById(R.id.iv_pre_page);

		// The grid has seven rows; setCallMessageData stops at this length, so messages past the
		// seventh are not shown.
		callViewHolders = new GridMsgViewHolder[7];
		callViewHolders[0] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_0));
		callViewHolders[1] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_1));
		callViewHolders[2] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_2));
		callViewHolders[3] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_3));
		callViewHolders[4] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_4));
		callViewHolders[5] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_5));
		callViewHolders[6] = new GridMsgViewHolder(rootView.findViewById(R.id.container_row_6));
	}

	private void bindRow(GridMsgViewHolder viewHolder, CallMessageInfo callInfo) {
		viewHolder.tvCallLocation.setText(callInfo.callName);
		// Content is shortened to 16 characters for display, but the colour lookup below uses the
		// full content.
		viewHolder.tvCallContent.setText(EUtil.maxLengthString(callInfo.callContent, 16));
		setCallTime(viewHolder.tvCallTime, callInfo.callTime);

		CallColorInfo colorInfo = null;
		if (mColorInfoMap != null)
			colorInfo = mColorInfoMap.get(callInfo.callContent);
		// White text on the default background applies when there is no map or no rule for this
		// content.
		int textColor = Color.WHITE;
		int background = SettingsUtils.DEFAULT_BACKGROUND_COLOR;
		if (colorInfo != null) {
			textColor = colorInfo.textColor;
			background = colorInfo.backgroundColor;
		}
		viewHolder.tvCallContent.setTextColor(textColor);
		viewHolder.tvCallLocation.setTextColor(textColor);
		viewHolder.tvCallTime.setTextColor(textColor);
		viewHolder.tvCallContent.setBackgroundColor(background);
		viewHolder.tvCallLocation.setBackgroundColor(background);
		viewHolder.tvCallTime.setBackgroundColor(background);
	}

	private void setCallTime(TextView tvTime, long callTime) {
		// callTime is in seconds, so 1,000 becomes 1,000,000 ms.
		long timeMillis = callTime * 1000;
		// The calendar is moved back to local midnight today; any call before it shows a date as
		// well.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		if (timeMillis < calendar.getTimeInMillis())
			tvTime.setText(dateTimeFormat.format(timeMillis));
		else
			tvTime.setText(timeFormat.format(timeMillis));
	}

	public void setPresenter(MainGridPresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void setCallMessageData(List<CallMessageInfo> callListData, boolean anim) {
		// The snapshot must be taken before the rows are cleared and bound again, or the outgoing
		// image would show the new content; the cache is destroyed first so it is rebuilt from the
		// screen as it is now.
		if (anim) {
			containerContent.destroyDrawingCache();
			containerContent.buildDrawingCache();
			ivPrePage.setImageBitmap(containerContent.getDrawingCache());
		}

		// Every row is reset first so rows past the new list's end go blank instead of keeping old
		// entries: with 3 messages, rows 3 to 6 end up empty.
		for (GridMsgViewHolder callViewHolder : callViewHolders) {
			callViewHolder.tvCallContent.setText(null);
			callViewHolder.tvCallLocation.setText(null);
			callViewHolder.tvCallTime.setText(null);
			callViewHolder.tvCallContent.setBackgroundResource(R.color.colorPrimaryDark);
			callViewHolder.tvCallLocation.setBackgroundResource(R.color.colorPrimaryDark);
			callViewHolder.tvCallTime.setBackgroundResource(R.color.colorPrimaryDark);
		}

		if (callListData != null) {
			// The list is copied while holding the class lock, and the loop then reads only that
			// copy.
			synchronized (MainGridFragment.class) {
				List<CallMessageInfo> callListCopy = new ArrayList<>(callListData);
				for (int i = 0; i < callListCopy.size() && i < callViewHolders.length; i++) {
					bindRow(callViewHolders[i], callListCopy.get(i));
				}
			}
		}

		if (anim) {
			startScrollAnimation();
		}
	}

	@Override
	public void onNewMessage(CallMessageInfo callMessageInfo) {
		// Ignore...
	}

	@Override
	public void showLoading() {
		// Posted to the window's decor view so the dialog is shown on the UI thread; the dialog
		// manager is fetched when the runnable runs, and nothing is shown if it is null.
		getActivity().getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				DialogManager dm = getDM();
				if (dm != null)
					dm.showProgress(getString(R.string.please_wait)
							, getString(R.string.loading_now));
			}
		});
	}

	@Override
	public void hideLoading() {
		DialogManager dm = getDM();
		if (dm != null)
			dm.dismiss();
	}

	@Override
	public void showLoadingFailure(String failureMsg) {
		EUtil.showTip(failureMsg);
	}

	@Override
	public void logout(boolean notifyLogout) {
		// Clear password
		new Persistent().savePassword(null);

		// Playback is stopped and the socket service is told to disconnect before the login screen
		// opens.
		Speaker.getInstance().stopPlayAndClearList();
		getContext().startService(SocketService.createIntent(SocketService.ACTION_DISCONNECT));
		// true marks a forced logout, and the login screen opens with the kick notice text.
		if (notifyLogout) {
			startActivity(LoginActivity.createIntent(getString(R.string.kick_notify)));
		} else
			startActivity(new Intent(getActivity(), LoginActivity.class));
		// Finishing the hosting activity means Back from the login screen does not return to this
		// grid.
		getActivity().finish();
	}

	@Override
	public void setCallColorInfos(Map<String, CallColorInfo> colorInfos) {
		mColorInfoMap = colorInfos;
	}

	/**
	 * Holds the three text views of one row, found once by ID inside that row's container.
	 */
	static class GridMsgViewHolder {

		public View rootView;
		public TextView tvCallLocation;
		public TextView tvCallContent;
		public TextView tvCallTime;

		public GridMsgViewHolder(View rootView) {
			this.rootView = rootView;
			this.tvCallLocation = rootView.findViewById(R.id.tv_call_location);
			this.tvCallContent = rootView.findViewById(R.id.tv_call_content);
			this.tvCallTime = rootView.findViewById(R.id.tv_call_time);
		}
	}

	/**
	 * New content slides in from the bottom while the snapshot slides out the top, both slowing
	 * down through one shared interpolator.
	 */
	private void startScrollAnimation() {
		Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_in);
		Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_out);
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		animIn.setInterpolator(decelerateInterpolator);
		animOut.setInterpolator(decelerateInterpolator);
		containerContent.startAnimation(animIn);
		ivPrePage.startAnimation(animOut);
	}
}
