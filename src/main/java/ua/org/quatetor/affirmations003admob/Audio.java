package ua.org.quatetor.affirmations003admob;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

/**
 * Screen for spoken affirmations: starts and stops playback through runtime broadcast receivers,
 * keeps the chosen count in preferences and shows interstitial ads after a number of taps.
 */
public class Audio extends AppCompatActivity{

    //константы
    public static final String APP_PREFERENCES = "my_settings"; // Файл с настройками SharedPreferences имя
    public static final String APP_PREFERENCES_AFFIRM_NUMBER_AUDIO = "affNumberAudio"; // Число для запуска аудио аффирмаций
    public static final String APP_PREFERENCES_CURREN_LOCALE_NAME = "currentlocalename"; //имя текущей локали пользователя
    public static final String APP_PREFERENCES_RADIO_BUTTON_CHECKED = "radioButtonChecked"; // индекс радио-кнопки, для запоминания состояния радио-кнопок, для audio
    /**
     * Radio index 0..3 maps to 10, 50, 100 or 500; the value is saved under affNumberAudio when a
     * button is checked.
     */
    public static final int numaudioradio0 = 10; //число аудио аффирмаций для запуска 10
    public static final int numaudioradio1 = 50; //число аудио аффирмаций для запуска 50
    public static final int numaudioradio2 = 100; //число аудио аффирмаций для запуска 100
    public static final int numaudioradio3 = 500; //число аудио аффирмаций для запуска 500

    // private переменые
    private InterstitialAd mInterstitialAd; //межстраничный adds баннер
    private RadioGroup radioAudioGroup; //радио группа
    /**
     * Never read or written.
     */
    private boolean bolBrodcastRegisterd;

    //переменые
    Integer radiochecked; //индекс радио-кнопки, для запоминания состояния радио-кнопок, для audio
    Integer numaudioradio; //число аудио аффирмаций для запуска
    String localeInSharedPrefsName; // Имя текущей локали пользователя
    Locale currentLocale; // текущяя локаль
    SharedPreferences mSettings; // объект c именованным файлом с настройками для записи/получения данных
    String currentLocaleName; // имя текущей локали
    Intent textToSpeechIntent; //интет для запуска страницы настройки text-to-speech
    Intent voiceIntent; //интент для определения голосов по умолчанию
    Integer numadvstop; //число для запуска adds mob
    Integer numadvplay; //число для запуска adds mob
    Integer numadvradio0; //число для запуска adds mob
    Integer numadvradio1; //число для запуска adds mob
    Integer numadvradio2; //число для запуска adds mob
    Integer numadvradio3; //число для запуска adds mob
    boolean isAudioPlaying; //флаг для проверки включена ли программно-синтезированная звуковая аффирмация
    AudioReceiver brStartAudio; //broadcast receiver для вкл отключения интернета или авиа режима
    StopAudioReceiver brStopAudio; //broadcast receiver для вкл отключения интернета или авиа режима

    //View-переменные
    Button btnSpeak; //кнопка START SPEAKING
    Button btnStop; //кнопка STOP
    Button btnVoice; // кнопка для выбора голоса по умолчанию
    Button btnTextToSpeech; //Кнопка для перехода в text to speech
    Button btnAdsFreeVersion; //кнопка для перехода в ads free version

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Full screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(flags, flags);
        setContentView(R.layout.audio);
        initializeAdMobView();

        // initializeViews reads mSettings, so this must run before that call or it throws
        // NullPointerException.
        mSettings = getApplicationContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE); // инициализируем именованный файл для хранения текущей конфигурации приложения
        isAudioPlaying = false; //считаем, что поток еще не запущен

        initializeViews(); // определение и задание различных объектов вида

        localeInSharedPrefsName = mSettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"); // получаем значение текущей локали пользователя. . По умолчанию en_GB
        currentLocale = getCurrentLocale();
        // Only the language code is stored, for example "en" rather than "en_GB", so the default
        // "en_GB" never matches and is replaced on first launch.
        currentLocaleName = currentLocale.getLanguage();

        // Writes only when the language changed, avoiding a disk write on every start.
        if (!localeInSharedPrefsName.equals(currentLocaleName))
        {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_CURREN_LOCALE_NAME, currentLocaleName);
            editor.apply();
        }
    }
    //определяет методы для возврата текущей локали в зависимости от версии android
    Locale getCurrentLocale(){
        // From API 24 the configuration holds a locale list, and index 0 is the user's first
        // choice.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

//Метод для пнициализации реклам. блоков
    private void initializeAdMobView() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdView mAdView = findViewById(R.id.adViewAudio);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Initialize the Interstitial Ad.
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        // после закрытия рекламы загружаем следующую
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        // First load starts here, so displayInterstitial has something to show later.
        requestNewInterstitial();
    }

    //метод инициализирующий вью-переменные
    private void initializeViews() {
        // устанавливаем счетчики для показа рекламы
        numadvplay = 0;
        numadvstop = 0;
        numadvradio0 = 0;
        numadvradio1 = 0;
        numadvradio2 = 0;
        numadvradio3 = 0;

        // Initialize Button
        btnSpeak = findViewById(R.id.speak);
        btnStop = findViewById(R.id.stop);
        btnVoice = findViewById(R.id.voice);
        btnTextToSpeech = findViewById(R.id.texttospeech);
        btnAdsFreeVersion = findViewById(R.id.adsfreeversionbtnaudio);

        // Wire up Button click handlers
        btnSpeak.setOnClickListener(btnSpeakListenerAudio);
        btnStop.setOnClickListener(btnStopListenerAudio);
        btnVoice.setOnClickListener(btnVoiceListenerAudio);
        btnTextToSpeech.setOnClickListener(btnTextToSpeechListenerAudio);
        btnAdsFreeVersion.setOnClickListener(btnAdsFreeVersionListenerAudio);

        // находим и получаем радио-группу, чтобы показать нужную радио-кнопку, при старте
        // и записать в переменую число аудио аффирмаций для проигрывания
        addListenerOnButtonAudio(); // слушатель для привязки радио-кнопок
        // Default index 2 selects the third button, 100 affirmations.
        radiochecked = mSettings.getInt(APP_PREFERENCES_RADIO_BUTTON_CHECKED, 2);  //получаем состояние радио-кнопок, для audio, из настроечного файла. По умолчанию 2
        radioAudioGroup = findViewById(R.id.radiogroupaudio);
        // The saved index must be in 0..3; any other value returns null from getChildAt and
        // setChecked throws.
        RadioButton radioButtonAudiocheck = (RadioButton) radioAudioGroup.getChildAt(radiochecked);
        radioButtonAudiocheck.setChecked(true);
    }

    private View.OnClickListener btnSpeakListenerAudio = new View.OnClickListener() {
        public void onClick(View v) {
            // A running playback is stopped first so a second tap restarts rather than adds
            // another start.
            if (isAudioPlaying) {
                stopPlaying();
            }
            startPlaying();
            // The check comes before the increment, so the ad appears on the fifth tap and then
            // every fifth; it is shown only if one is loaded, otherwise that turn is lost.
            if(numadvplay == 4) {
                numadvplay = 0;
                displayInterstitial();
            }
            numadvplay++;
        }
    };

    private View.OnClickListener btnStopListenerAudio = new View.OnClickListener() {
        public void onClick(View v) {
            stopPlaying();
            // With the limit 3, the ad comes on the fourth Stop tap and then every fourth.
            if(numadvstop == 3) {
                numadvstop = 0;
                displayInterstitial();
            }
            numadvstop++;
        }
    };

    private View.OnClickListener btnVoiceListenerAudio = new View.OnClickListener() {
        public void onClick(View v) {
            goToVoiceChoice();
        }
    };

    private View.OnClickListener btnTextToSpeechListenerAudio = new View.OnClickListener() {
        public void onClick(View v) {
            textToSpeechIntent = new Intent();
            textToSpeechIntent.setAction(Intent.ACTION_VIEW);
            textToSpeechIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            textToSpeechIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts&hl=en"));
            startActivity(textToSpeechIntent);
        }
    };

    private View.OnClickListener btnAdsFreeVersionListenerAudio= new View.OnClickListener() {
        public void onClick(View v) {
            String adsfreeurl = getResources().getString(R.string.linkaddsfreeapplaudio);
            Intent adsfreeversion = new Intent(Intent.ACTION_VIEW, Uri.parse(adsfreeurl));
            startActivity(adsfreeversion);
        }
    };

    //-------------для WidgetAudio включить выключить радио-кнопки

    public void addListenerOnButtonAudio() {
        radioAudioGroup = findViewById(R.id.radiogroupaudio); //находим радиогруппу
        radioAudioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index within the group, not the view id, decides the count, so buttons must
                // stay in order 10, 50, 100, 500.
                View radioButton = radioAudioGroup.findViewById(checkedId);
                int radioIndexAudio = radioAudioGroup.indexOfChild(radioButton);
                // устанавливаем новое состояние чекбоксов в зависимости от нажатой кнопки
                switch (radioIndexAudio) {
                    case 0:
                        numaudioradio = numaudioradio0; //присваиваем для будущей записи значение 10
                        radiochecked = 0; //присваиваем для будущей записи в настроечный файл состояние первой radio button
                        // Each button has its own counter; with the limit 5 the ad appears on the
                        // sixth selection of this button.
                        if(numadvradio0 == 5) {
                            numadvradio0 = 0;
                            displayInterstitial();
                        }
                        numadvradio0++;
                        break;
                    case 1:
                        numaudioradio = numaudioradio1; //присваиваем для будущей записи значение 50
                        radiochecked = 1; //присваиваем для будущей записи в настроечный файл состояние второй radio button
                        if(numadvradio1 == 6) {
                            numadvradio1 = 0;
                            displayInterstitial();
                        }
                        numadvradio1++;
                        break;
                    case 2:
                        numaudioradio = numaudioradio2; //присваиваем для будущей записи значение 100
                        radiochecked = 2; //присваиваем для будущей записи в настроечный файл состояние 3 radio button
                        if(numadvradio2 == 7) {
                            numadvradio2 = 0;
                            displayInterstitial();
                        }
                        numadvradio2++;
                        break;
                    case 3:
                        numaudioradio = numaudioradio3; //присваиваем для будущей записи значение 500
                        radiochecked = 3; //присваиваем для будущей записи в настроечный файл состояние 4 radio button
                        if(numadvradio3 == 6) {
                            numadvradio3 = 0;
                            displayInterstitial();
                        }
                        numadvradio3++;
                        break;
                }
                // If the index is outside 0..3, no case runs and the previous numaudioradio is
                // written; if none was ever set it is null, and unboxing it in putInt throws.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(APP_PREFERENCES_AFFIRM_NUMBER_AUDIO, numaudioradio);
                editor.putInt(APP_PREFERENCES_RADIO_BUTTON_CHECKED, radiochecked);
                // commit writes synchronously, so the values are on disk before the next read, for
                // example by a widget.
                editor.commit();
            }
        });
    }

    //Способ для adds mob межстраничная
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    //Способ для adds mob межстраничная
    public void displayInterstitial() {
        // Shows only when loading finished; otherwise the call does nothing and the counter has
        // already been reset.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }



//------Способ для запуска воспроизведение звука

    public void startPlaying() {
        Toast.makeText(this, getResources().getString(R.string.buttonspeakpressedaudio), Toast.LENGTH_LONG).show();

        isAudioPlaying = true; //знак того, что поток проигрывания запущен
        // Registering the receiver is what starts playback; the receiver also keeps getting
        // network and airplane-mode changes.
        brStartAudio = new AudioReceiver(); //запускаем с самого начала потока первый broadcastreceiver, проверяющий доступность интернета
        // при начале проигрывания, для получения уведомлений доступа сети
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); //получаем намерение об изменении
        // состояния доступа к сети
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // A new receiver is registered on every start; earlier ones are not unregistered here and
        // stay active while the activity lives.
        registerReceiver(brStartAudio, intentFilter); //подключаемся к BrStartAudio


    }

//Способ для остановки

    public void stopPlaying() {
        isAudioPlaying = false; //знак того, что поток остановлен
        // Stopping is likewise done by registering a receiver, which reacts to later network
        // changes too.
        brStopAudio = new StopAudioReceiver(); //запускаем broadcastreceiver для остановки проигрывания
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); //получаем намерение об изменении
        // состояния доступа к сети
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(brStopAudio, intentFilter); //подключаемся к brStop

    }

    //Способо для перехода к выбору голосов по умолчанию
    public void goToVoiceChoice() {
        voiceIntent = new Intent();
        // Opens the system text-to-speech settings by action string; FLAG_ACTIVITY_NEW_TASK places
        // it in its own task.
        voiceIntent.setAction("com.android.settings.TTS_SETTINGS");
        voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(voiceIntent);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
