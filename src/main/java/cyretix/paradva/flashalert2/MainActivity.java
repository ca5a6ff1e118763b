package cyretix.paradva.flashalert2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cyretix.paradva.flashalert2.database.DBAdapterFilteredPackages;
import cyretix.paradva.flashalert2.initialize.Step1InitializationInformationActivity;
import cyretix.paradva.flashalert2.service.AccessibilityDetector;
import cyretix.paradva.flashalert2.service.ScreenOnOffService;
import cyretix.paradva.flashalert2.util.Crypto;
import cyretix.paradva.flashalert2.util.FALib;
import cyretix.paradva.flashalert2.util.PrefManager;
import cyretix.paradva.flashalert2.view.MainRowLayout;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int IAB_REQUEST_CODE = 1111;
    private static final String DEFAULT_KEY = "CRYPTO_KEY_PLACEHOLDER";

    // 디버깅을 위한 Debug 여부.
    // 만일 Debug 여부가 true이면 등록과 초기화를 마치기 전에 기능을 수행할 수 있다.
    private static boolean DEBUG_MODE = false;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    SwitchCompat incommingcall,incommingmsg,statusbarchange,ModeSilent,ModeVibrate,ModeNormal,ScreenOn,btnignorr;
    Button FilteringApplication;
    TextView tv;
    RelativeLayout starttime,endtime;
    // 광고를 위한 객체
    InterstitialAd interstitialAds;
    SharedPreferences preferences;
    TextView mode_ignore_begin;
    TextView mode_ignore_end;
    TextView mode_ignore_begin1;
    TextView mode_ignore_end1;
    private CompoundButton totallyMenu;

    private String[] items;
    private Bitmap bmOn, bmOff;
    private CompoundButton mButtonBeforeShowProVersion;
    private AlertDialog mCurrentDialog;
    private CompoundButton mNeedChangeButton;

    public void loadads() {
        interstitialAds = new InterstitialAd(this.getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));

        AdRequest adrequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        interstitialAds.loadAd(adrequest);
        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

        });
    }


    private MainRowLayout btnMissedCall, btnModeNormal, btnModeSilent, btnModeVibrate, btnScreenOn;

    private boolean useModeIgnore,useTotally, useCall, useMessage, useStatusBar, useMissedCall, useModeNormal, useModeSilent, useModeVibrate, useScreenOn;

    private int[] ignoreTimeBegin, ignoreTimeEnd;

    private Button btnFlashModule;
    private Button btnFlashPosition;

    private Button btnAboutApp;
    private PrefManager mPref;
    // updateUIAll이 스위치를 맞추는 동안에는 리스너가 설정 화면과 광고를 열지 않는다.
    private boolean isUpdatingUI;

    private int flashModuleType;
    private int flashPosition;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }   private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(arePermissionsGranted()) {
            setContentView(R.layout.av_main);
            preferences= PreferenceManager.getDefaultSharedPreferences(this);
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String d = getResources().getString(R.string.ad_date);
                Date date1 = formatter.parse(d);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String ds = sdf.format(cal.getTime());
                Date datek = formatter.parse(ds);
                int dateint = date1.compareTo(datek);
                if(dateint<=0){
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putBoolean("bool",true);
                    editor.apply();
                }else{
                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putBoolean("bool",false);
                    editor.apply();
                }
                }catch(Exception e){
                                e.printStackTrace();
                        }
            if(preferences.getBoolean("bool",false)){
                        loadads();
                    }
            mPref = APP.getPrefManager();
            initBitmaps();
            initViews();
            // 등록과 초기화를 마치지 않으면 등록/초기화 메뉴로 중계해주기
            if (!DEBUG_MODE && !mPref.isInitialized()) {
                Log.d(TAG, "플래시 동작 방식 초기화 진입.");
                Intent intent = new Intent(this.getApplicationContext(), Step1InitializationInformationActivity.class);
                startActivityForResult(intent, 1);

            } else {
                // 플래시 동작 방식이 초기화된 이후에 기존 필터 애플리케이션을 전부 지우고 필터 모드를 다시 기록한다.
                if (mPref.getFilterModeApplication() != 2) {
                    DBAdapterFilteredPackages dbAdapter;
                    dbAdapter = new DBAdapterFilteredPackages(this.getApplicationContext());
                    dbAdapter.open();
                    dbAdapter.clear();
                    dbAdapter.close();
                    mPref.setFilterModeApplication(2);
                }
            }
        }
        }
        public boolean arePermissionsGranted() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                                == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                                                == PackageManager.PERMISSION_GRANTED
                                                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                                                == PackageManager.PERMISSION_GRANTED) {
                                        Log.v(TAG, "Permission is granted");
                                        return true;
                                } else {
                                        Log.v(TAG, "Permission is revoked");
                                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG,
                                                Manifest.permission.RECEIVE_SMS}, 1);
                                        return false;
                                }
                            } else { //permission is automatically granted on sdk<23 upon installation
                                        Log.v(TAG, "Permission is granted");
                                return true;

          }
        }
        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    @SuppressLint("InflateParams")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;

        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            totallyMenu = (CompoundButton) MenuItemCompat.getActionView(menu.findItem(R.id.use_total)).findViewById(R.id.cb_totally_use);
        } else {
            totallyMenu = (CompoundButton) menu.findItem(R.id.use_total).getActionView().findViewById(R.id.cb_totally_use);
        }

        totallyMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useTotally = isChecked;
                mPref.setUseTotally(isChecked);
                updateUIAll();
                FALib.sendBroadcastChangedTotallyUseState(getApplicationContext());
            }
        });
        totallyMenu.setChecked(useTotally);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (totallyMenu != null)
            totallyMenu.setChecked(useTotally);
        return true;
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED)
            {   // 등록과 초기화를 마치지 않으면 등록/초기화 메뉴로 중계해주기

                if (mPref != null && !mPref.isInitialized()) {
                    Log.d(TAG, "플래시 동작 방식 초기화 진입.");
                    Intent intent = new Intent(this.getApplicationContext(), Step1InitializationInformationActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IAB_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK: {
                        String imei = mPref.getImei();
                        String flag = null;
                        if (imei != null) {
                            try {
                                flag = Crypto.encrypt(DEFAULT_KEY, imei);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        mPref.setPro(flag);
                        if (mButtonBeforeShowProVersion != null) {
                            mNeedChangeButton = mButtonBeforeShowProVersion;
                            mButtonBeforeShowProVersion = null;
                        }
                        Toast.makeText(this, getString(R.string.activated_pro), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case -2:
                        new AlertDialog.Builder(this)
                                .setPositiveButton("yes Robin", null)
                                .setTitle(R.string.fail_pro_title)
                                .setMessage(R.string.fail_pro_msg)
                                .create().show();
                        break;
                }
                break;
            case 1: {
                // 초기화 액티비티가 RESULT_OK를 돌려주면 액티비티를 종료한다.
                if (resultCode == RESULT_OK) {
                    finish();
                    break;
                }

                String imei = mPref.getImei();
                String flag = null;
                if (imei != null) {
                    try {
                        flag = Crypto.encrypt(DEFAULT_KEY, imei);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                mPref.setPro(flag);
                if (mButtonBeforeShowProVersion != null) {
                    mNeedChangeButton = mButtonBeforeShowProVersion;
                    mButtonBeforeShowProVersion = null;
                }
                Toast.makeText(this, getString(R.string.activated_pro), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // SDK 23 미만에서는 설치 시 권한이 부여된다.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)== PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED))
        {   // 권한이 onCreate 이후에 허용되었으면 화면을 다시 만든다.
            if (mPref == null) {
                recreate();
                return;
            }
            loadPref();// 등록과 초기화를 마치지 않으면 등록/초기화 메뉴로 중계해주기
            if (DEBUG_MODE || mPref.isInitialized()) {
                if (FALib.checkFlashMode() == 1 && !AccessibilityDetector.isInit()) {
                    statusbarchange.setChecked(false);
                }
                updateUIAll();
                checkLiteVersion();

                if (mNeedChangeButton != null) {
                    mNeedChangeButton.setChecked(!mNeedChangeButton.isChecked());
                    mNeedChangeButton = null;
                }
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bmOn != null && !bmOn.isRecycled()) {
            bmOn.recycle();
            bmOn = null;
        }
        if (bmOff != null && !bmOff.isRecycled()) {
            bmOff.recycle();
            bmOff = null;
        }
    }


    private void initBitmaps() {
        Resources res = getResources();
        bmOn = BitmapFactory.decodeResource(res, R.drawable.widget_on);
        bmOff = BitmapFactory.decodeResource(res, R.drawable.widget_off);
    }


    private void initViews() {
        incommingcall = (SwitchCompat) findViewById(R.id.swch_incoming_call);
        incommingcall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override //For Call
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                if(preferences.getBoolean("bool",false)){
                    loadads();
                }
                    mPref.setUseCall(isChecked);
                    if(incommingcall.isChecked()) {
                        startActivity(new Intent(getApplicationContext(), CallSettingActivity.class));
                    }
            }

        });
        incommingmsg = (SwitchCompat) findViewById(R.id.swch_incoming_msg);
        incommingmsg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override//For SMS
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                    mPref.setUseMessage(isChecked);
                    if(preferences.getBoolean("bool",false)){
                        loadads();
                    }
                    if(incommingmsg.isChecked()) {
                        startActivity(new Intent(getApplicationContext(), SMSSettingActivity.class));
                    }
            }

        });
        statusbarchange = (SwitchCompat) findViewById(R.id.swch_changed_status_bar);
        statusbarchange.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override// For Notification
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                if(preferences.getBoolean("bool",false)){
                    loadads();
                }
                if (!mPref.isProVersion()) {
                    showProVersion(buttonView);
                } else {
                    if (isChecked && !AccessibilityDetector.isInit()) {
                        statusbarchange.setChecked(false);
                        showAccessibilityDialog();
                    } else {
                        mPref.setUseStatusBar(isChecked);
                        FilteringApplication.setEnabled(isChecked);
                        if(isChecked) {
                            startActivity(new Intent(getApplicationContext(), NotificationSettingActivity.class));
                        }
                    }
                }
            }
        });
        FilteringApplication = (Button) findViewById(R.id.swch_filtering_application);
        FilteringApplication.setOnClickListener(new View.OnClickListener() {
            @Override//for App Filtering
            public void onClick(View v) {
                if (AccessibilityDetector.isInit()) {
                        startActivity(new Intent(getApplicationContext(), AppFilterActivity.class));
                } else {
                    showAccessibilityDialog();
                }
            }
        });

        ModeNormal = (SwitchCompat) findViewById(R.id.swch_mode_normal); //Mode normal
        ModeNormal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override// For Normal
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                if(preferences.getBoolean("bool",false)){
                    loadads();
                }
                mPref.setUseModeNormal(isChecked);
            }
        });
        ModeSilent = (SwitchCompat) findViewById(R.id.swch_mode_silent);// Mode silent
        ModeSilent.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override// For silent
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                if(preferences.getBoolean("bool",false)){
                    loadads();
                }
                mPref.setUseModeSilent(isChecked);
            }
        });
        ModeVibrate = (SwitchCompat) findViewById(R.id.swch_mode_vibrate); //Mode vibrate
        ModeVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override //FOr vibrate
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUpdatingUI) return;
                if(preferences.getBoolean("bool",false)){
                    loadads();
                }
                mPref.setUseModeVibrate(isChecked);
            }
        });
        ScreenOn = (SwitchCompat) findViewById(R.id.swch_screen_on); // Screen on
        ScreenOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override// for screen on settings
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isChanged = mPref.setUseScreenOn(isChecked);
                if (isChanged) setScreenOnOffServiceEnable(!isChecked);
            }
        });
        starttime = (RelativeLayout) findViewById(R.id.btn_start_time);
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override //for Starttime
            public void onClick(View v) {
                new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mPref.setIgnoreTimeBegin(hourOfDay, minute);
                        ignoreTimeBegin[0] = hourOfDay;
                        ignoreTimeBegin[1] = minute;

                        invalidateTimeText(mode_ignore_begin, ignoreTimeBegin);    //시작 시간
                    }
                    // Ignore Time
                }, ignoreTimeBegin[0], ignoreTimeBegin[1], true).show();
            }
        });

        endtime=(RelativeLayout)findViewById(R.id.btn_end_time);
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override // for Endtime
            public void onClick(View v) {
                new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mPref.setIgnoreTimeEnd(hourOfDay, minute);
                        ignoreTimeEnd[0] = hourOfDay;
                        ignoreTimeEnd[1] = minute;

                        invalidateTimeText(mode_ignore_end, ignoreTimeEnd); //끝 시간
                    }

                }, ignoreTimeEnd[0], ignoreTimeEnd[1], true).show();
            }

        });
        // 무시 설정 Ignore
        mode_ignore_begin = (TextView) findViewById(R.id.mode_ignore_begin);
        mode_ignore_end = (TextView) findViewById(R.id.mode_ignore_end);
        mode_ignore_begin1 = (TextView) findViewById(R.id.mode_ignore_begin1);
        mode_ignore_end1 = (TextView) findViewById(R.id.mode_ignore_end1);

        btnignorr = (SwitchCompat) findViewById(R.id.swch_mode_ignore);
        btnignorr.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isChanged = mPref.setUseModeIgnore(isChecked);// On/OFf
                if (isChanged) {
                    mode_ignore_begin.setEnabled(isChecked);
                    mode_ignore_end.setEnabled(isChecked);
                    mode_ignore_begin1.setEnabled(isChecked);
                    mode_ignore_end1.setEnabled(isChecked);
                }
            }
        });

        btnFlashModule = (Button) findViewById(R.id.btn_flash_setting);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            btnFlashModule.setOnClickListener(new View.OnClickListener() {
                @Override //Show Dialog Box
                public void onClick(View v) {
                    DialogSelectOption(); // Dialog box
                }
            });
        else { // 플래시 제어 모듈설정 버튼 컴포넌트 관련 View를 안드로이드 6.0+에서는 보이지 않게 한다.
            btnFlashModule.setVisibility(View.GONE);
            findViewById(R.id.tv_category_flash_setting).setVisibility(View.GONE);
            findViewById(R.id.tv_category_flash_setting_underline).setVisibility(View.GONE);
        }
        //위치 선택 셋팅

        int frontEnableState = mPref.getFrontFlashable();
        if (frontEnableState == -1) {
            frontEnableState = FALib.getFrontFlashableState(mPref);
            // 값을 등록한다.
            mPref.setFrontFlashable(frontEnableState);
        }

        // 전면 플래시 지원기능이 1일때만 플래시 위치 선택 버튼을 보인다.
        if (frontEnableState == 1) {
            findViewById(R.id.flash_position_layout).setVisibility(View.VISIBLE);

            btnFlashPosition = (Button) findViewById(R.id.btn_flash_position);
            btnFlashPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogSelectPosition(); //Check Dialog
                }
            });
        } else {
            findViewById(R.id.flash_position_layout).setVisibility(View.GONE);
        }
    }


    private void loadPref() {
        useTotally = mPref.getUseTotally();
        useCall = mPref.getUseCall();
        useMessage = mPref.getUseMessage();
        useStatusBar = mPref.getUseStatusBar();
        useMissedCall = mPref.getUseMissedCall();
        useModeNormal = mPref.getUseModeNormal();
        useModeVibrate = mPref.getUseModeVibrate();
        useModeSilent = mPref.getUseModeSilent();
        useModeIgnore = mPref.getUseModeIgnore();
        useScreenOn = mPref.getUseScreenOn();
        setScreenOnOffServiceEnable(!useScreenOn && useTotally);
        flashModuleType = mPref.getFlashController();
        ignoreTimeBegin = mPref.getIgnoreTimeBegin();
        ignoreTimeEnd = mPref.getIgnoreTimeEnd();
        flashPosition = mPref.getFlashPosition();

        Log.d(TAG, "플래시 모듈... " + flashModuleType);
    }


    private void updateUIAll() {
        loadPref();
        isUpdatingUI = true;
        incommingcall.setChecked(useCall);
        incommingmsg.setChecked(useMessage);
        statusbarchange.setChecked(useStatusBar);
        ModeNormal.setChecked(useModeNormal);
        ModeSilent.setChecked(useModeSilent);
        ModeVibrate.setChecked(useModeVibrate);
        ScreenOn.setChecked(useScreenOn);
        btnignorr.setChecked(useModeIgnore);
        isUpdatingUI = false;


        //Enabling
        incommingcall.setEnabled(useTotally);
        incommingmsg.setEnabled(useTotally);
        statusbarchange.setEnabled(useTotally);
        ModeNormal.setEnabled(useTotally);
        ModeVibrate.setEnabled(useTotally);
        ModeSilent.setEnabled(useTotally);
        ScreenOn.setEnabled(useTotally);
        btnignorr.setEnabled(useTotally);
        mode_ignore_end.setEnabled(useTotally);
        mode_ignore_end1.setEnabled(useTotally);
        mode_ignore_begin.setEnabled(useTotally);
        mode_ignore_begin1.setEnabled(useTotally);
        starttime.setEnabled(useTotally);
        endtime.setEnabled(useTotally);

        if(useTotally){
            if(btnignorr.isChecked()){
                mode_ignore_end.setEnabled(true);
                mode_ignore_end1.setEnabled(true);
                mode_ignore_begin.setEnabled(true);
                mode_ignore_begin1.setEnabled(true);
            }else{
                mode_ignore_end.setEnabled(false);
                mode_ignore_end1.setEnabled(false);
                mode_ignore_begin.setEnabled(false);
                mode_ignore_begin1.setEnabled(false);
            }
        }

        FilteringApplication.setEnabled(useTotally);

        invalidateTimeText(mode_ignore_begin, ignoreTimeBegin);
        invalidateTimeText(mode_ignore_end, ignoreTimeEnd);

        String string = getResources().getString(R.string.main_flash_module);
        btnFlashModule.setText(String.format(string, flashModuleType + 1));
        // 전면 플래시를 지원하지 않으면 위치 선택 버튼이 없다.
        if (btnFlashPosition != null) {
            btnFlashPosition.setText(getResources().getString(R.string.main_flash_position, getResources().getStringArray(R.array.main_flash_position)[flashPosition]));
        }
    }


    private void invalidateTimeText(TextView v, int[] src) {
        int h = src[0], m = src[1];
        v.setText(new StringBuilder(h < 10 ? "0" : "").append(h).append(":").append(m < 10 ? "0" : "").append(m));
    }
    private void checkLiteVersion() {
    }
    private void showExistLiteDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        performMoveUninstall();
                        break;
                }
            }
        };

        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle(R.string.exist_lite_title).setMessage(R.string.exist_lite_message)
                .setNegativeButton(R.string.exist_lite_exit, listener).setPositiveButton(R.string.exist_lite_delte, listener).create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        ad.show();
    }
    private void showAccessibilityDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        performMoveAccessibility();
                        break;
                    default:
                        statusbarchange.setChecked(false);
                        break;
                }
            }
        };
        if (mCurrentDialog != null) mCurrentDialog.dismiss();
        mCurrentDialog = new AlertDialog.Builder(this).setTitle(R.string.accessibility_title).setMessage(R.string.accessibility_message)
                .setNegativeButton(R.string.accessibility_cancel, listener).setPositiveButton(R.string.accessibility_setting, listener).create();
        mCurrentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                statusbarchange.setChecked(false);
            }
        });
        mCurrentDialog.show();
    }
    private void performMoveUninstall() {
           }
    private void performMoveAccessibility() {
        Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(i);
    }
    private void setScreenOnOffServiceEnable(boolean enable) {
        if (enable) {
            mPref.setScreenOnTime(SystemClock.elapsedRealtime() - 1200);
            Intent sIntent = new Intent(this, ScreenOnOffService.class);
            startService(sIntent);
        } else {
            Intent sIntent = new Intent(this, ScreenOnOffService.class);
            stopService(sIntent);
        }
    }
    private void showProVersion(CompoundButton fromButton) {
        OnShowProVersionDialogListener listener = new OnShowProVersionDialogListener(fromButton);
        if (mCurrentDialog != null) {
            if (mCurrentDialog.isShowing()) mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
        mCurrentDialog = new AlertDialog.Builder(this).setTitle(R.string.need_pro_title).setMessage(R.string.need_pro_msg)
                .setNegativeButton(R.string.accessibility_cancel, listener).setPositiveButton(R.string.need_pro_btn, listener).create();
        mCurrentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateUIAll();
            }
        });
        mCurrentDialog.show();
    }

    public void onRowCheckedChanged(int id, CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onRowCheckedChanged " + id + " / " + isChecked);
    }

    public void onRowClick(int id, View v) {
        Log.d(TAG, "id=" + id);
    }

    private void DialogSelectOption() { //Show For checking Type switch
        if (items == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                items = new String[]{
                        getString(R.string.module1),
                        getString(R.string.module2)
                };
            } else {
                items = new String[]{
                        getString(R.string.module1),
                        getString(R.string.module2),
                        getString(R.string.module3)
                };
            }
        }

        final OnDialogClickListener listener = new OnDialogClickListener(flashModuleType) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        flashModuleType = selectedWhichButton;
                        mPref.setFlashController(flashModuleType);
                        String string = getResources().getString(R.string.main_flash_module);
                        btnFlashModule.setText(String.format(string, flashModuleType + 1));
                        // 선택이 완료된 이후에 컨트롤러 이름을 변경한다. //
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.main_flash_setting);                       //Title of the dialog
        ab
                .setSingleChoiceItems(items,
                        flashModuleType,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {//Radio buttons handling
                                listener.selectedWhichButton = whichButton;
                            }
                        })
                .setPositiveButton("Yesn", listener)                 //positive(yes) button handling
                .setNegativeButton("Non", listener);             //negative(no) button handling
        ab.show();
    }

    private class OnShowProVersionDialogListener implements DialogInterface.OnClickListener {

        private CompoundButton fromButton;

        private OnShowProVersionDialogListener(CompoundButton fromButton) {
            this.fromButton = fromButton;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(getApplicationContext(),"Robin removed",Toast.LENGTH_SHORT).show();
                    mButtonBeforeShowProVersion = fromButton;
                    break;
            }
            updateUIAll();
        }
    }
    abstract class OnDialogClickListener implements DialogInterface.OnClickListener {
        int selectedWhichButton;

        public OnDialogClickListener(int selectedWhichButton) {
            this.selectedWhichButton = selectedWhichButton;
        }
    }

    private void DialogSelectPosition() {
        final OnDialogClickListener listener = new OnDialogClickListener(flashPosition) {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        flashPosition = selectedWhichButton;
                        mPref.setFlashPosition(flashPosition);
                        btnFlashPosition.setText(getResources().getString(R.string.main_flash_position, getResources().getStringArray(R.array.main_flash_position)[flashPosition]));
                        break;

                    default:

                        break;
                }
            }
        };
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(R.string.main_flash_setting);
        ab
                .setSingleChoiceItems(getResources().getStringArray(R.array.main_flash_position),
                        flashPosition,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                listener.selectedWhichButton = whichButton;
                            }
                        })
                .setPositiveButton("Yesn", listener)                 //positive(yes) button handling
                .setNegativeButton("Non", listener);
        ab.show();
    }
}
