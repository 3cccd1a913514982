package ua.org.quatetor.affirmations003admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Reads the translation settings at alarm time and passes them to NotificationsFlow0, so the
 * service sees the latest saved values.
 */
public class AlarmReceiverFlow0 extends BroadcastReceiver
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
        // Defaults when nothing is saved: gender 1, ioryou 1 and locale "en_GB"; the service
        // receives these same values in that case.
        gender = mSettings.getInt(APP_PREFERENCES_GENDER, 1); //получаем значения пола для перевода. 0 мужской. 1 женский. По умолчанию 1 женский
        ioryou = mSettings.getInt(APP_PREFERENCES_IORYOU, 1); // получаем значение для ты или я. 0 я, 1 ты, 2 она, 3 он. По умолчанию 1 ты
        localeInSharedPrefsName = mSettings.getString(APP_PREFERENCES_CURREN_LOCALE_NAME, "en_GB"); // получаем значение текущей локали пользователя. . По умолчанию en_GB

        Intent intent = new Intent(context, NotificationsFlow0.class);
        // Extra keys carry the FLOW0 suffix; the service must read exactly these names, or it
        // never finds the values.
        intent.putExtra("GENDERFLOW0", gender); // передаем номер пола
        intent.putExtra("IORYOUFLOW0", ioryou); //передаем номер ты или я
        intent.putExtra("CURRENTLOCALEFLOW0", localeInSharedPrefsName); // передаем текущую локаль



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        // unregisterReceiver only works for a receiver registered at runtime with this same
        // context; for one declared in the manifest this call throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }

}
