/*
 * A custom RelativeLayout that serves as the control panel for connected stimulation devices:
 * start, pause and stop, strength, session length, beeper, alarm and background music. Each user
 * action becomes a text command such as "2003:<strength>", sent to every device in mApp.opDevs.
 * Device replies come back through the public handler, which parses them and updates op, min,
 * second, curStrength and the views. A one-second Timer posts ticks to timeHandler, which counts
 * the session down while op is 1. init must run after construction and before anything else,
 * because it binds every view and starts the timer.
 */
package com.bratefen.electrotherapy.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.electrotherapy.BaseActivity;
import com.bratefen.electrotherapy.BaseFragment;
import com.bratefen.electrotherapy.Models;
import com.bratefen.electrotherapy.MyApplication;
import com.bratefen.electrotherapy.MyConfig;
import com.bratefen.electrotherapy.R;
import com.bratefen.electrotherapy.fragment.ScreeningScaleFrm;
import com.bratefen.electrotherapy.tool.BleOpTool;
import com.bratefen.electrotherapy.tool.DeviceTool;
import com.bratefen.electrotherapy.util.LogUtil;
import com.bratefen.electrotherapy.util.PublicMethodTool;
import com.bratefen.electrotherapy.widget.CommonDialog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import sakura.bottommenulibrary.bottompopfragmentmenu.BottomMenuFragment;
import sakura.bottommenulibrary.bottompopfragmentmenu.MenuItem;

public class MainDevView extends RelativeLayout implements View.OnClickListener {
	private int opUI; // 操作界面显示标志
	// 1: 工作中, 2: 暂停, 3: 空闲
	private int op = 3;
	private BaseActivity mActivity;
	private BaseFragment mFragment;
	private MyApplication mApp;
	private ImageView min20Btn, min30Btn, min40Btn, min50Btn;
	private ImageView music1Btn, music2Btn, music3Btn, music4Btn,
			music5Btn, music6Btn, music7Btn;
	private ImageView dev1Btn, dev2Btn, dev3Btn, dev4Btn;
	private ImageView subBtn, addBtn;
	private TextView titleTv;
	private TextView strengthTv;
	private TextView acupointTv;
	private ImageView testBtn;
	private ImageView connectedIv;
	private ImageView productIv;
	private LinearLayout layout1, layout2; // 功能选择项
	private LinearLayout timeLayout1;
	private LinearLayout musicLayout1, musicLayout2;
	private LinearLayout devLayout1;
	private RelativeLayout opLayout;
	private TextView opTitle;
	private TextView quitTv, beeTv, cureTimeTv, alarmTv, musicTv, devTv,
			lastStrengthTv, testTv;
	private TextView timeTv;
	private TextView powerTv;
	private Button lastStrengthBtn;
	private ImageView quitBtn, beeBtn, cureTimeBtn, alarmBtn, musicBtn,
			devBtn, playBtn, backBtn;
	private TextView music1Tv, music2Tv, music3Tv, music4Tv, music5Tv, music6Tv, music7Tv;
	private int min = 20;
	private int second = 0;
	/**
	 * Starts above any reachable battery level (0..100), so the first reading is always accepted.
	 * Message what 3 with arg1 1 resets it to 101.
	 */
	private int lastPower = 101;
	/**
	 * The first battery reading uses a 9-unit offset and a 705 cutoff. Later readings use no
	 * offset and a 710 cutoff. Cleared after the first 2008 reply.
	 */
	private boolean firstGetPowerFlag = true;
	/**
	 * Strength shown on screen and last sent with 2003. It is reset to 0 on start and on quit, and
	 * overwritten by 2011 and 2013 replies.
	 */
	private int curStrength;
	private String modeCmdStr;// 用于缓存设备工作模式
	/**
	 * lastStrength and strengthCnt track how many consecutive timer ticks curStrength has stayed
	 * the same, so a value is saved only once it stops changing.
	 */
	private int lastStrength = 0;
	private int strengthCnt = 0;
	private boolean alarmTip; // 强度超标提示
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Shared music player. musicStop resets it and initMediaPlayer loads the next asset. Its
	 * completion listener chains the next track.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private AlertDialog.Builder builder;
	/**
	 * Gates the countdown. TimerTask ticks are posted only while this is true, op is 1 and the app
	 * is connected.
	 */
	private boolean timerRunFlag;
	private ArrayList<Models.BleDevInfo> devInfos = new ArrayList<>();

	/**
	 * Only inflates the layout and creates the Timer. Views stay null until init is called.
	 */
	public MainDevView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_dev_layout, this);
		mTimer = new Timer();
	}

	/**
	 * Registers this view on the application object, so other code can reach it through
	 * mApp.mainDevView. It then binds the views, wires the listeners and draws the disconnected
	 * state. It starts the one-second timer last; the timer does nothing until a session is
	 * running.
	 */
	public void init(MyApplication app, BaseActivity activity,
			BaseFragment fragment) {
		mApp = app;
		mActivity = activity;
		mFragment = fragment;
		mApp.mainDevView = this;

		acupointTv = (TextView) findViewById(R.id.acupointTv);
		titleTv = (TextView) findViewById(R.id.title);
		connectedIv = (ImageView) findViewById(R.id.connect_status);
		productIv = (ImageView) findViewById(R.id.productIv);
		playBtn = (ImageView) findViewById(R.id.play_btn);
		subBtn = (ImageView) findViewById(R.id.down_btn);
		addBtn = (ImageView) findViewById(R.id.up_btn);
		strengthTv = (TextView) findViewById(R.id.strengthTv);
		timeTv = (TextView) findViewById(R.id.remainTimeTv);
		powerTv = (TextView) findViewById(R.id.powerTv);
		opLayout = (RelativeLayout) findViewById(R.id.op_layout);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		opTitle = (TextView) findViewById(R.id.op_title);
		quitBtn = (ImageView) findViewById(R.id.quitBtn);
		beeBtn = (ImageView) findViewById(R.id.beeBtn);
		cureTimeBtn = (ImageView) findViewById(R.id.timeBtn);
		alarmBtn = (ImageView) findViewById(R.id.alarmBtn);
		musicBtn = (ImageView) findViewById(R.id.musicBtn);
		devBtn = (ImageView) findViewById(R.id.devBtn);
		lastStrengthBtn = (Button) findViewById(R.id.last_strengthBtn);
		testBtn = (ImageView) findViewById(R.id.testBtn);

		quitTv = (TextView) findViewById(R.id.quitTv);
		beeTv = (TextView) findViewById(R.id.beeTv);
		cureTimeTv = (TextView) findViewById(R.id.timeTv);
		alarmTv = (TextView) findViewById(R.id.alarmTv);
		musicTv = (TextView) findViewById(R.id.musicTv);
		devTv = (TextView) findViewById(R.id.devTv);
		lastStrengthTv = (TextView) findViewById(R.id.last_strengthTv);
		testTv = (TextView) findViewById(R.id.testTv);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		timeLayout1 = (LinearLayout) findViewById(R.id.time_layout1);
		min20Btn = (ImageView) findViewById(R.id.min20Btn);
		min30Btn = (ImageView) findViewById(R.id.min30Btn);
		min40Btn = (ImageView) findViewById(R.id.min40Btn);
		min50Btn = (ImageView) findViewById(R.id.min50Btn);

		musicLayout1 = (LinearLayout) findViewById(R.id.music_layout1);
		musicLayout2 = (LinearLayout) findViewById(R.id.music_layout2);
		music1Btn = (ImageView) findViewById(R.id.music1Btn);
		music2Btn = (ImageView) findViewById(R.id.music2Btn);
		music3Btn = (ImageView) findViewById(R.id.music3Btn);
		music4Btn = (ImageView) findViewById(R.id.music4Btn);
		music5Btn = (ImageView) findViewById(R.id.music5Btn);
		music6Btn = (ImageView) findViewById(R.id.music6Btn);
		music7Btn = (ImageView) findViewById(R.id.music7Btn);
		music1Tv = (TextView) findViewById(R.id.music1Tv);
		music2Tv = (TextView) findViewById(R.id.music2Tv);
		music3Tv = (TextView) findViewById(R.id.music3Tv);
		music4Tv = (TextView) findViewById(R.id.music4Tv);
		music5Tv = (TextView) findViewById(R.id.music5Tv);
		music6Tv = (TextView) findViewById(R.id.music6Tv);
		music7Tv = (TextView) findViewById(R.id.music7Tv);

		devLayout1 = (LinearLayout) findViewById(R.id.dev_layout1);
		dev1Btn = (ImageView) findViewById(R.id.dev1Btn);
		dev2Btn = (ImageView) findViewById(R.id.dev2Btn);
		dev3Btn = (ImageView) findViewById(R.id.dev3Btn);
		dev4Btn = (ImageView) findViewById(R.id.dev4Btn);

		playBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		quitBtn.setOnClickListener(this);
		beeBtn.setOnClickListener(this);
		cureTimeBtn.setOnClickListener(this);
		alarmBtn.setOnClickListener(this);
		musicBtn.setOnClickListener(this);
		devBtn.setOnClickListener(this);
		lastStrengthBtn.setOnClickListener(this);
		// The test button has its own listener, so unlike the buttons routed through onClick it
		// works without a connected device.
		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.testUiEnterMode = 1;

				BottomMenuFragment bottomMenuFragment = new BottomMenuFragment(mActivity);
				bottomMenuFragment.addMenuItems(new MenuItem("安稳入睡"))
						.addMenuItems(new MenuItem("快乐多巴胺"))
						.addMenuItems(new MenuItem("舒络止痛"))
						.setOnItemClickListener(new BottomMenuFragment.OnItemClickListener(){
							@Override
							public void onItemClick(TextView titleTv, int position) {
								// The menu position is zero-based, so the three items are stored
								// as 1, 2 and 3.
								mApp.modeTestUiIndex = position + 1;
								mFragment.createFragment(ScreeningScaleFrm.class, true);
							}
						}).show();

			}
		});
		min20Btn.setOnClickListener(this);
		min30Btn.setOnClickListener(this);
		min40Btn.setOnClickListener(this);
		min50Btn.setOnClickListener(this);
		music1Btn.setOnClickListener(this);
		music2Btn.setOnClickListener(this);
		music3Btn.setOnClickListener(this);
		music4Btn.setOnClickListener(this);
		music5Btn.setOnClickListener(this);
		music6Btn.setOnClickListener(this);
		music7Btn.setOnClickListener(this);
		dev1Btn.setOnClickListener(this);
		dev2Btn.setOnClickListener(this);
		dev3Btn.setOnClickListener(this);
		dev4Btn.setOnClickListener(this);
		titleTv.setOnClickListener(this);
		// The music completion listener is set once here. It survives the reset calls in musicStop
		// and onCompletion, because reset does not clear listeners.
		setMediaPlayerOnCompletionListener();
		builder = new AlertDialog.Builder(mActivity);

		updateUiDisConnected();
		startRun();
	}

	/**
	 * Modes 1 and 2 show acupoint names, and modes 3 to 6 clear the text. Any other value leaves
	 * the previous text in place. modeCmdStr is rebuilt for every mode value, so it must have run
	 * before the play button is first pressed from idle.
	 */
	public void updateAcupoint() {
		if (MyApplication.getInstance().curMode == 1) {
			acupointTv.setText("内关穴 神门穴");
		}else if (MyApplication.getInstance().curMode == 2){
			acupointTv.setText("大椎穴");
		}else if (MyApplication.getInstance().curMode == 3){
			acupointTv.setText("");
		}else if (MyApplication.getInstance().curMode == 4){
			acupointTv.setText("");
		}else if (MyApplication.getInstance().curMode == 5){
			acupointTv.setText("");
		}else if (MyApplication.getInstance().curMode == 6){
			acupointTv.setText("");
		}
		// For example, curMode 4 gives "2001:4", which setMode sends on play and which also sets
		// the session to 40 minutes.
		modeCmdStr = "2001:" + MyApplication.getInstance().curMode;
	}

	/**
	 * Draws every control in its grey "_n" form and black labels, whatever the alarm or beeper
	 * settings, then re-applies the current panel through showLayout.
	 */
	public void updateUiDisConnected() {
		titleTv.setText(MyApplication.getInstance().curDevName);
		connectedIv.setBackgroundResource(R.drawable.disconnected);
		productIv.setBackgroundResource(R.drawable.product_disconnected);
		quitBtn.setBackgroundResource(R.drawable.quit_n);
		beeBtn.setBackgroundResource(R.drawable.bee_n);
		cureTimeBtn.setBackgroundResource(R.drawable.time_setting_n);
		alarmBtn.setBackgroundResource(R.drawable.alarm_n);
		musicBtn.setBackgroundResource(R.drawable.music_n);
		devBtn.setBackgroundResource(R.drawable.dev_change_n);
		lastStrengthBtn.setBackgroundResource(R.drawable.button_n);
		testBtn.setBackgroundResource(R.drawable.test2);

		quitTv.setTextColor(getResources().getColor(R.color.black));
		beeTv.setTextColor(getResources().getColor(R.color.black));
		cureTimeTv.setTextColor(getResources().getColor(R.color.black));
		alarmTv.setTextColor(getResources().getColor(R.color.black));
		musicTv.setTextColor(getResources().getColor(R.color.black));
		devTv.setTextColor(getResources().getColor(R.color.black));
		lastStrengthTv.setTextColor(getResources().getColor(R.color.black));
		testTv.setTextColor(getResources().getColor(R.color.black));

		backBtn.setVisibility(View.GONE);
		opTitle.setVisibility(View.GONE);
		showLayout();
	}

	/**
	 * Sets all icons to their active form first, then greys out three of them: quit when idle,
	 * alarm when it is off, and the beeper when disableBee is 1. The order matters, because the
	 * overrides must come after the defaults.
	 */
	public void updateUiConnected() {
		titleTv.setText(MyApplication.getInstance().curDevName);
		connectedIv.setBackgroundResource(R.drawable.connected);
		productIv.setBackgroundResource(R.drawable.product_connected);
		backBtn.setVisibility(View.GONE);
		opTitle.setVisibility(View.GONE);
		quitBtn.setBackgroundResource(R.drawable.quit);
		beeBtn.setBackgroundResource(R.drawable.bee);
		cureTimeBtn.setBackgroundResource(R.drawable.time_setting);
		alarmBtn.setBackgroundResource(R.drawable.alarm);
		musicBtn.setBackgroundResource(R.drawable.music);
		devBtn.setBackgroundResource(R.drawable.dev_change);
		lastStrengthBtn.setBackgroundResource(R.drawable.button);
		testBtn.setBackgroundResource(R.drawable.test);
		if (op == 3) {
			quitBtn.setBackgroundResource(R.drawable.quit_n);
			quitTv.setTextColor(getResources().getColor(R.color.black));
		}
		if (!mApp.alarmFlag) {
			alarmTv.setTextColor(getResources().getColor(R.color.black));
			alarmBtn.setBackgroundResource(R.drawable.alarm_n);
		}
		if (mApp.disableBee == 1) {
			beeBtn.setBackgroundResource(R.drawable.bee_n);
			beeTv.setTextColor(getResources().getColor(R.color.black));
		}
		lastStrengthBtn.setText("" + mApp.curStrength);
		showLayout();
	}

	@Override
	public void onClick(View v) {
		// Every button routed here is ignored until a device is connected; only a message is
		// shown.
		if(!mApp.connected){
			PublicMethodTool.showCustomMsg("请先选择功能模式，并连接设备", mActivity);
			return;
		}
		switch (v.getId()) {
		default:
			break;
		case R.id.backBtn:
			opUI = 0;
			showLayout();
			break;
		case R.id.quitBtn:
			// Quitting needs a running or paused session. The dialog callback checks connection
			// and op again, because either can change while the dialog is open.
			if (op != 3) {
				CommonDialog dialog = new CommonDialog(mActivity);
				dialog.setInputType(false);
				dialog.setTitle("提示");
				dialog.setContent("确定是否要结束？");
				dialog.show();
				dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
					@Override
					public void doConfirm(String t) {
						if (!mApp.connected) {
							PublicMethodTool.showCustomMsg("请先连接设备", mActivity);
							return;
						}
						if (op == 3) {
							PublicMethodTool.showCustomMsg("当前设备不在工作中", mActivity);
							return;
						}
						// Sends "2002:3". The device's "2002:0" reply, seen by handler while op is
						// 3, then resets the clock to 20:00 and requests the battery level.
						op = 3;
						setPlayMode(op);
						timerRunFlag = false;
						musicStop();
						playBtn.setBackgroundResource(R.drawable.play_btn);
						curStrength = 0;
						strengthTv.setText("" + curStrength);
						quitBtn.setBackgroundResource(R.drawable.quit_n);
						quitTv.setTextColor(getResources().getColor(R.color.black));
						PublicMethodTool.showCustomMsg("结束成功", mActivity);
					}

					@Override
					public void doCancel() {
					}
				});
			}
			break;
		case R.id.beeBtn:
			// The beeper toggles between 0 and 1, and the value is sent as-is in "2004:<value>".
			// When it is 1 the icon is grey.
			if (mApp.disableBee == 0) {
				mApp.disableBee = 1;
				beeBtn.setBackgroundResource(R.drawable.bee_n);
			} else {
				mApp.disableBee = 0;
				beeBtn.setBackgroundResource(R.drawable.bee);
			}
			setBee(mApp.disableBee);
			break;
		case R.id.timeBtn:
			opUI = 1;
			showLayout();
			break;
		case R.id.alarmBtn:
			// The alarm flag only decides whether a ringtone plays when the countdown reaches
			// zero. It is saved to shared preferences so it persists.
			if (mApp.alarmFlag) {
				mApp.alarmFlag = false;
				alarmBtn.setBackgroundResource(R.drawable.alarm_n);
				alarmTv.setTextColor(getResources().getColor(R.color.black));
			} else {
				mApp.alarmFlag = true;
				alarmBtn.setBackgroundResource(R.drawable.alarm);
			}
			PublicMethodTool.saveSharedPreferencesBoolean(mApp,
					MyConfig.CommonCfg, MyConfig.Alarm,
					mApp.alarmFlag);
			break;
		case R.id.musicBtn:
			opUI = 2;
			showLayout();
			setMusicLayoutUi();
			break;
		case R.id.devBtn: {
			CommonDialog dialog = new CommonDialog(mActivity);
			dialog.setTitle("提示");
			dialog.setInputType(false);
			dialog.setContent("切换设备会导致手机与当前设备断开连接，是否继续？");
			dialog.show();
			dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
				@Override
				public void doConfirm(String t) {
					// Closes the BLE link of every operating device and empties the list before
					// the main fragment switches to UI 0.
					for (int i = 0; i < mApp.opDevs.size(); i++) {
						mApp.opDevs.get(i).bleOp.closeBle();
					}
					mApp.opDevs.clear();
					MyApplication.getInstance().mainFrm.changeUI(0);
				}

				@Override
				public void doCancel() {
				}
			});
			break;
		}
		case R.id.last_strengthBtn:
			// Resends the saved strength to the devices and adopts it locally. strengthTv is
			// updated later, when the device sends back "2003:0".
			setStrength(mApp.curStrength);
			curStrength = mApp.curStrength;
			break;
		case R.id.title: {
			CommonDialog dialog = new CommonDialog(mActivity);
			dialog.setTitle("提示");
			dialog.setInputType(true);
			dialog.setContent("");
			dialog.show();
			dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
				@Override
				public void doConfirm(String t) {
					// Finds the current device by MAC address and stores the name typed in the
					// dialog. DeviceTool.addDevice persists the change, and the title refreshes.
					for (int i = 0; i < mApp.devices.size(); i++) {
						if (mApp.curDevMac.equals(mApp.devices.get(i).mac)) {
							mApp.devices.get(i).name = t;
							DeviceTool.addDevice(mApp.devices, mApp.devices.get(i));
							mApp.curDevName = t;
							mApp.mainDevView.updateTitle();
						}
					}
				}

				@Override
				public void doCancel() {
				}
			});
			break;
		}
		case R.id.min20Btn:
			// Sends "2012:<min>" and keeps the current seconds. For example, with second at 37,
			// pressing 30 shows "30:37".
			min = 20;
			setRemainTime();
			timeTv.setText(getTv(min) + ":" + getTv(second));
			break;
		case R.id.min30Btn:
			min = 30;
			setRemainTime();
			timeTv.setText(getTv(min) + ":" + getTv(second));
			break;
		case R.id.min40Btn:
			min = 40;
			setRemainTime();
			timeTv.setText(getTv(min) + ":" + getTv(second));
			break;
		case R.id.min50Btn:
			min = 50;
			setRemainTime();
			timeTv.setText(getTv(min) + ":" + getTv(second));
			break;
		case R.id.music1Btn:
			// Pressing the button of the track already selected clears the choice to -1, which
			// means random play. The choice is saved either way. Music restarts only while a
			// session is actually counting down.
			if (mApp.musicIndex != 0) {
				mApp.musicIndex = 0;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music2Btn:
			if (mApp.musicIndex != 1) {
				mApp.musicIndex = 1;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music3Btn:
			if (mApp.musicIndex != 2) {
				mApp.musicIndex = 2;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music4Btn:
			if (mApp.musicIndex != 3) {
				mApp.musicIndex = 3;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music5Btn:
			if (mApp.musicIndex != 4) {
				mApp.musicIndex = 4;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music6Btn:
			if (mApp.musicIndex != 5) {
				mApp.musicIndex = 5;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.music7Btn:
			if (mApp.musicIndex != 6) {
				mApp.musicIndex = 6;
			} else {
				mApp.musicIndex = -1;
			}
			setMusicLayoutUi();
			PublicMethodTool.saveSharedPreferencesInt(mApp,
					MyConfig.CommonCfg, MyConfig.MusicIndex, mApp.musicIndex);
			if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
				musicStop();
				startToPlayMusic();
			}
			break;
		case R.id.play_btn:
			// The play button cycles idle (3) to running (1) to paused (2), then back to running.
			// Quitting is the only way back to idle.
			if (op == 3) {
				if (!mApp.connected) {
					PublicMethodTool.showCustomMsg("请先连接设备", mActivity);
					return;
				}
				op = 1;
				// Sends the cached "2001:<mode>". The device's "2001:0" reply makes handler send
				// "2002:<op>", so the play state reaches the device only after the mode is
				// acknowledged.
				setMode(modeCmdStr);
				curStrength = 0;
				strengthTv.setText("" + curStrength);
				timerRunFlag = true;
				playBtn.setBackgroundResource(R.drawable.pause_btn);
				quitBtn.setBackgroundResource(R.drawable.quit);
				musicStop();
				startToPlayMusic();
			} else if (op == 1) {
				op = 2;
				setPlayMode(op);
				playBtn.setBackgroundResource(R.drawable.play_btn);
			} else if (op == 2) {
				op = 1;
				timerRunFlag = true;
				setPlayMode(op);
				playBtn.setBackgroundResource(R.drawable.pause_btn);
			}
			// Runs on every press. After the idle-to-running step the track is already playing, so
			// this call has no further effect. Pausing pauses the music, and resuming starts it
			// again.
			musicPlayOrPause();
			break;
		case R.id.up_btn:
			if (!mApp.connected) {
				PublicMethodTool.showCustomMsg("请先连接设备", mActivity);
				return;
			}
			// Strengths 0 to 19 increase freely. Each press below 20 re-arms alarmTip, so the
			// first press at 20 or above asks for confirmation.
			if (curStrength >= 20) {
				// Only a confirmed dialog increments and disarms the tip. For example, from 20 a
				// confirm gives 21, and later presses climb without asking up to the cap of 60.
				if (alarmTip) {
					CommonDialog dialog = new CommonDialog(mActivity);
					dialog.setInputType(false);
					dialog.setTitle("提示");
					dialog.setContent("后续强度较大，请注意身体是否能承受强度？");
					dialog.show();
					dialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
						@Override
						public void doConfirm(String t) {
							curStrength++;
							setStrength(curStrength);
							alarmTip = false;
						}

						@Override
						public void doCancel() {
						}
					});
					return;
				}
				if (curStrength == 60) {
					PublicMethodTool.showCustomMsg("当前强度最大为60", mActivity);
					return;
				}
				curStrength++;
				setStrength(curStrength);
			} else {
				alarmTip = true;
				curStrength++;
				setStrength(curStrength);
			}
			break;
		case R.id.down_btn:
			if (!mApp.connected) {
				PublicMethodTool.showCustomMsg("请先连接设备", mActivity);
				return;
			}
			// The floor is 0. Each press lowers the strength by one and sends it at once.
			if (curStrength == 0) {
				PublicMethodTool.showCustomMsg("当前强度最小为0", mActivity);
				return;
			}
			curStrength--;
			setStrength(curStrength);
			break;
		}
	}

	/**
	 * opUI selects the panel: 0 is the main grid of functions, 1 the session-length row, 2 the two
	 * music rows and 3 the device row. Only the matching panel is visible. The back button and
	 * panel title are hidden only on 0.
	 */
	private void showLayout() {
		if (opUI == 0) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
		} else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
		}
		if (opUI == 1) {
			timeLayout1.setVisibility(View.VISIBLE);
			opTitle.setText("设置时长");
		} else {
			timeLayout1.setVisibility(View.GONE);
		}
		if (opUI == 2) {
			opTitle.setText("切换音乐");
			musicLayout1.setVisibility(View.VISIBLE);
			musicLayout2.setVisibility(View.VISIBLE);
		} else {
			musicLayout1.setVisibility(View.GONE);
			musicLayout2.setVisibility(View.GONE);
		}

		if (opUI == 3) {
			opTitle.setText("切换设备");
			devLayout1.setVisibility(View.VISIBLE);
		} else {
			devLayout1.setVisibility(View.GONE);
		}

		if (opUI == 0) {
			backBtn.setVisibility(View.GONE);
			opTitle.setVisibility(View.GONE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
			opTitle.setVisibility(View.VISIBLE);
		}
	}

	public void updateTitle() {
		titleTv.setText(MyApplication.getInstance().curDevName);
	}

	/**
	 * Greys out all seven track buttons, then highlights the one at mApp.musicIndex. With index -1
	 * (random) none is highlighted.
	 */
	private void setMusicLayoutUi() {
		music1Btn.setBackgroundResource(R.drawable.music_n);
		music2Btn.setBackgroundResource(R.drawable.music_n);
		music3Btn.setBackgroundResource(R.drawable.music_n);
		music4Btn.setBackgroundResource(R.drawable.music_n);
		music5Btn.setBackgroundResource(R.drawable.music_n);
		music6Btn.setBackgroundResource(R.drawable.music_n);
		music7Btn.setBackgroundResource(R.drawable.music_n);

		music1Tv.setTextColor(getResources().getColor(R.color.black));
		music2Tv.setTextColor(getResources().getColor(R.color.black));
		music3Tv.setTextColor(getResources().getColor(R.color.black));
		music4Tv.setTextColor(getResources().getColor(R.color.black));
		music5Tv.setTextColor(getResources().getColor(R.color.black));
		music6Tv.setTextColor(getResources().getColor(R.color.black));
		music7Tv.setTextColor(getResources().getColor(R.color.black));

		if (mApp.musicIndex == 0) {
			music1Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 1) {
			music2Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 2) {
			music3Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 3) {
			music4Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 4) {
			music5Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 5) {
			music6Btn.setBackgroundResource(R.drawable.music);
		} else if (mApp.musicIndex == 6) {
			music7Btn.setBackgroundResource(R.drawable.music);
		}
	}

	/**
	 * Paused (2) also counts as working. Only idle (3) returns false.
	 */
	public boolean working() {
		if (op == 3) {
			return false;
		}
		return true;
	}

	/**
	 * Each setter writes the same command to every device in opDevs. With an empty list nothing is
	 * sent.
	 */
	private void setStrength(int strength) {
		for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
			MyApplication.getInstance().opDevs.get(i).bleOp.sendData("2003:" + strength);
		}
	}

	private void setPlayMode(int mode) {
		for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
			MyApplication.getInstance().opDevs.get(i).bleOp.sendData("2002:" + mode);
		}
	}

	/**
	 * Before sending, sets the session length from the mode: 4 and 5 set 40 minutes and 6 sets 30.
	 * Other modes keep the current minutes.
	 */
	private void setMode(String mode) {
		if (mode.equals("2001:5") || mode.equals("2001:4")) {
			min = 40;
		} else if (mode.equals("2001:6")) {
			min = 30;
		}

		for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
			MyApplication.getInstance().opDevs.get(i).bleOp.sendData(mode);
		}
	}

	/**
	 * These queries address only the first device, so opDevs must not be empty. The answers arrive
	 * as replies in handler.
	 */
	private void getPower() {
		MyApplication.getInstance().opDevs.get(0).bleOp.sendData("2008:0");
	}

	private void getMode() {
		MyApplication.getInstance().opDevs.get(0).bleOp.sendData("2009:0");
	}

	public void getOp() {
		MyApplication.getInstance().opDevs.get(0).bleOp.sendData("2010:0");
	}

	private void getStrength() {
		MyApplication.getInstance().opDevs.get(0).bleOp.sendData("2011:0");
	}

	private void getRemainTime() {
		MyApplication.getInstance().opDevs.get(0).bleOp.sendData("2007:0");
	}

	private void setRemainTime() {
		for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
			MyApplication.getInstance().opDevs.get(i).bleOp.sendData("2012:" + min);
		}
	}

	private void setBee(int bee) {
		for (int i = 0; i < MyApplication.getInstance().opDevs.size(); i++) {
			MyApplication.getInstance().opDevs.get(i).bleOp.sendData("2004:" + bee);
		}
	}

	/**
	 * Sends the four state queries from a background thread, 200 ms apart. It only sends; the
	 * replies are applied later on the handler's thread.
	 */
	private void getAllInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200);
					getMode();
					Thread.sleep(200);
					getRemainTime();
					Thread.sleep(200);
					getStrength();
					Thread.sleep(200);
					getPower();// 剩余电量
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built this view. what 4 carries a device reply, 5 a dropped MAC address, 6 a request to
	 * query the play state, and 3 a connection event.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str;
			String[] strs;
			switch (msg.what) {
				case 4:
					// 设备应答，格式为 "xxx,命令:值"
					str = (String) msg.obj;
					// The reply format is "<prefix>,<code>:<value>", and only the part after the
					// first comma is parsed. For example, "x,2011:25" yields "2011:25", and
					// substring(5) skips the code and colon to give 25.
					strs = str.split(",");
					str = strs[1];
					// Branches are tested in order with contains, so the first code found anywhere
					// in the reply wins.
					if (str.contains("2001")) {
						if (str.contains("2001:0")) {
							setPlayMode(op);
						} else {
							PublicMethodTool.showCustomMsg("设置失败", mActivity);
						}
					} else if (str.contains("2002")) {
						// The acknowledgement is read against the current op. When running it
						// refreshes the clock. When idle it resets the clock to 20:00 and asks for
						// the battery level.
						if (str.contains("2002:0")) {
							if (op == 1) {
								timeTv.setText(getTv(min) + ":" + getTv(second));
							} else if (op == 3) {
								min = 20;
								second = 0;
								getPower();
							}
						}
					} else if (str.contains("2003")) {
						if (str.contains("2003:0")) {
							strengthTv.setText("" + curStrength);
						} else {
							PublicMethodTool.showCustomMsg("设置失败", mActivity);
						}
					} else if (str.contains("2004") || str.contains("2005") || str.contains("2006")) {
						// 这些应答无需处理
					} else if (str.contains("2007")) {
						//"2007:10"
						// Remaining time arrives in seconds: "2007:610" gives 10:10.
						int time = Integer.parseInt(str.substring(5));
						min = time / 60;
						second = time % 60;
						LogUtil.v("dana: remainTime=" + time);
						timeTv.setText(getTv(min) + ":" + getTv(second));
					} else if (str.contains("2008")) {
						// Readings at or below 526 leave level at 1. Between the bounds it scales
						// linearly: on a later read, 623 gives (623-526)*100/194 = 50%. At or
						// above the cutoff it is 100.
						int reading = Integer.parseInt(str.substring(5));
						int level = 1;
						if (firstGetPowerFlag) {
							reading -= 9;
							if (reading < 705) {
								if (reading > 526) {
									level = (reading - 526) * 100 / 194;
								}
							} else {
								level = 100;
							}
						} else {
							if (reading < 710) {
								if (reading > 526) {
									level = (reading - 526) * 100 / 194;
								}
							} else {
								level = 100;
							}
						}
						firstGetPowerFlag = false;

						// The displayed level never rises. For example, after 50%, a reading worth
						// 55% is still shown as 50%.
						if (level < lastPower) {//只能越来越小
							lastPower = level;
						} else {
							level = lastPower;
						}

						powerTv.setText("     剩余电量" + level + "%");
					} else if (str.contains("2010:1")) {
						op = 1;
						timeTv.setText(getTv(min) + ":" + getTv(second));
						quitBtn.setVisibility(View.VISIBLE);
						playBtn.setBackgroundResource(R.drawable.pause_btn);
						quitBtn.setBackgroundResource(R.drawable.quit);
						timerRunFlag = true;
						getAllInfo();
						musicStop();
						startToPlayMusic();
					} else if (str.contains("2010:2")) {
						op = 2;
						timeTv.setText(getTv(min) + ":" + getTv(second));
						playBtn.setBackgroundResource(R.drawable.play_btn);
						quitBtn.setBackgroundResource(R.drawable.quit);
						getAllInfo();
						musicStop();
						startToPlayMusic();
					} else if (str.contains("2010:3")) {
						getPower();
					} else if (str.contains("2011") || str.contains("2013")) {
						curStrength = Integer.parseInt(str.substring(5));
						strengthTv.setText("" + curStrength);
					} else if (str.contains("2009")) {
						mApp.curMode = Integer.parseInt(str.substring(5));
						updateAcupoint();
					} else if (str.contains("2016")) {

					} else if (str.contains("2012")) {
						LogUtil.v("dana：set time ok");
					}
					break;
				// Removes the dropped device. Only when no device remains does the view go idle,
				// reset the clock to 20:00 and mark the app disconnected.
				case 5:
					String mac = (String) msg.obj;
					BleOpTool.delOpDev(mApp.opDevs, mac);
					if (mApp.opDevs.size() == 0) {
						connectedIv.setBackgroundResource(R.drawable.disconnected);
						productIv.setBackgroundResource(R.drawable.product_disconnected);
						playBtn.setBackgroundResource(R.drawable.play_btn);
						op = 3;
						min = 20;
						second = 0;
						musicStop();
						MyApplication.getInstance().connected = false;
					}
					break;
				case 6:
					getOp();
					break;
				// Routes the first device's replies to this handler and clears the battery floor,
				// so a new device's level can show higher than the last one.
				case 3:
					if (msg.arg1 == 1) {
						lastPower = 101;
						MyApplication.getInstance().opDevs.get(0).bleOp.setHandler(handler);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs on each one-second tick that the TimerTask allows. It counts down, saves the strength
	 * once it has been stable, asks for the battery level every five minutes and ends the session
	 * at 00:00.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				computeTime();
				// Counts ticks with no change in strength. After 10 in a row, a value that differs
				// from the saved one is written to mApp and to the stored device record. For
				// example, going 12 to 15 and holding for 10 seconds saves 15.
				if (curStrength == lastStrength) {
					if (mApp.curStrength != curStrength) {
						strengthCnt++;
						if (strengthCnt >= 10) {
							strengthCnt = 0;

							lastStrengthBtn.setText("" + curStrength);
							mApp.curStrength = curStrength;

							Models.DeviceModel device = DeviceTool.getDevice(
									mApp.devices, mApp.curDevMac);
							device.mode = mApp.curMode;
							device.strength = curStrength;
							DeviceTool.addDevice(mApp.devices, device);
						}
					}
				} else {
					lastStrength = curStrength;
					strengthCnt = 0;
				}
				timeTv.setText(getTv(min) + ":" + getTv(second));
				// second is always 0 to 59 here, so this fires at each whole multiple of five
				// minutes, such as 25:00 and 20:00.
				if (min % 5 == 0 && second % 60 == 0) {
					getPower();// 剩余电量
				}
				// Ending sends "2002:3", and the acknowledgement resets the clock to 20:00 through
				// handler. The beeper setting does not affect the ringtone; only alarmFlag does.
				if (second == 0 && min == 0) {// 计时结束
					timeTv.setText("00:00");
					musicStop();
					op = 3;
					setPlayMode(op);
					getPower();
					timerRunFlag = false;

					playBtn.setBackgroundResource(R.drawable.play_btn);
					quitBtn.setBackgroundResource(R.drawable.quit_n);

					if (mApp.alarmFlag) {
						Uri notification = RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE);
						// A separate local player, so the music player field is not disturbed. It
						// plays the default ringtone once and is released when done.
						MediaPlayer mediaPlayer = MediaPlayer.create(mApp, notification);
						mediaPlayer.setLooping(false);
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						try {
							mediaPlayer.prepare();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mediaPlayer.start();
					}
				}
			}
		}
	};

	/**
	 * Schedules ticks every 1000 ms on the Timer thread, starting at once. Ticks while paused or
	 * disconnected post nothing, so the countdown holds its value.
	 */
	private void startRun() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (op == 1 && timerRunFlag && MyApplication.getInstance().connected) {
					Message message = Message.obtain();
					message.what = 1;
					timeHandler.sendMessage(message);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Borrows a minute when seconds go below zero. For example, 20:00 becomes 19:59.
	 */
	private void computeTime() {
		second--;
		if (second < 0) {
			min--;
			second = 59;
		}
	}

	/**
	 * Pads to two digits for the mm:ss display. For example, 5 becomes "05" and 12 stays "12".
	 */
	private String getTv(long data) {
		String str;
		if (data >= 10) {
			str = "" + data;
		} else {
			str = "0" + data;
		}
		return str;
	}

	/**
	 * On each track's end, resets the player to idle and loads the next track while still
	 * connected, which gives continuous background music.
	 */
	private void setMediaPlayerOnCompletionListener() {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				System.out.println("dana: complement");
				mp.reset();
				if(mApp.connected){
					startToPlayMusic();
				}
			}
		});
	}

	/**
	 * Assets are read through an offset and length into the packaged file. The descriptor can be
	 * closed right after setDataSource, and prepare runs synchronously. The player must be idle,
	 * which is why musicStop or reset runs first.
	 */
	private void initMediaPlayer(String musicPath) {
		AssetManager assetManager = mActivity.getAssets();
		try {
			AssetFileDescriptor fileDescriptor = assetManager.openFd(musicPath);
			FileDescriptor fd = fileDescriptor.getFileDescriptor();
			mediaPlayer.setDataSource(fd, fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Playback follows op: it plays only while running and otherwise pauses. Each call is a no-op
	 * when the player is already in that state.
	 */
	public void musicPlayOrPause() {
		if (op == 1) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} else {// pause
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Always ends in reset through finally, leaving the player idle and ready for the next
	 * setDataSource, even if prepare fails.
	 */
	public void musicStop() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			mediaPlayer.stop();
			try {
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mediaPlayer.reset();
			}
		}
	}

	private void startToPlayMusic() {
		// Math.random() is in [0,1), so the index falls in 0..size-1; with 7 tracks, 0.99 gives
		// index 6. The bounds check maps any other value to 0.
		if (mApp.musicIndex == -1) {// 随机播放
			int index = (int) (Math.random() * mApp.musics.size());
			if (index < 0 || index >= mApp.musics.size()) {
				index = 0;
			}
			initMediaPlayer(mApp.musics.get(index));
			musicPlayOrPause();
		} else {
			initMediaPlayer(mApp.musics.get(mApp.musicIndex));
			musicPlayOrPause();
		}
	}
}
