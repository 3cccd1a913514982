package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Same as AlarmReceiverFlow0 but for NotificationsFlow1; the extra keys end in FLOW1 and must
 * match what that service reads.
 */
public class AlarmReceiverFlow1 extends BroadcastReceiver
{
    public static final String APP_PREFERENCES = "my_settings"; // Файл с настройками SharedPreferences имя
    public static final String APP_PREFERENCES_CURREN_LOCALE_NAME  = "currentlocalename" ; //имя текущей локали пользователя
    public static final String APP_PREFERENCES_GENDER  = "gender" ; //значение пола для перевода
    public static final String APP_PREFERENCES_IORYOU  = "ioryou" ; //значение ты или я для перевода
    SharedPreferences mSettings; // объект c именованным файлом с настройками для записи/получения данных
    Integer gender; //значение пола для перевода аффирмаций. 0 мужской, 1 женский
    Integer ioryou; //значение ты или я для перевода. 0 Я, 1 ТЫ, 2 она, 3 он
    String localeInSharedPrefsName; // Имя текущей локали пользователя

    @Override
    public void onReceive(Context context, Intent arg1)
    {
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Same defaults as flow 0: gender 1, ioryou 1, locale "en_GB", since both flows share one
        // preferences file and keys.
        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1); //получаем значения пола для перевода. 0 мужской. 1 женский. По умолчанию 1 женский
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1); // получаем значение для ты или я. 0 я, 1 ты, 2 она, 3 он. По умолчанию 1 ты
        localeInSharedPrefsName = mSettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"); // получаем значение текущей локали пользователя. . По умолчанию en_GB

        Intent intent = new Intent(context, NotificationsFlow1.class);
        intent.putExtra("GENDERFLOW1", gender); // передаем номер пола
        intent.putExtra("IORYOUFLOW1", ioryou); //передаем номер ты или я
        intent.putExtra("CURRENTLOCALEFLOW1", localeInSharedPrefsName); // передаем текущую локаль



        // From API 26 a background start needs startForegroundService, and the service must then
        // enter the foreground quickly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        // Throws IllegalArgumentException unless this instance was registered at runtime on this
        // context, so a manifest-declared registration would fail here.
        context.unregisterReceiver(this);
    }

}
