/*
 * Displays a full-screen help page whose four text views have clickable links.
 */
package ua.org.quatetor.affirmations003admob;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

public class Help extends AppCompatActivity {

    TextView googlettslink;
    TextView linkaddsfreeappl;
    TextView privacypolicy;
    TextView linkadmobappl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar, in the same way as the gallery screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.help);

        googlettslink = findViewById(R.id.googlettslink);
        // LinkMovementMethod makes links in the text respond to taps; without it the links are
        // drawn but do nothing. The same setup is repeated for each of the four views.
        googlettslink.setMovementMethod(LinkMovementMethod.getInstance());

        linkaddsfreeappl = findViewById(R.id.linkaddsfreeappl);
        linkaddsfreeappl.setMovementMethod(LinkMovementMethod.getInstance());

        privacypolicy = findViewById(R.id.privacypolicy);
        privacypolicy.setMovementMethod(LinkMovementMethod.getInstance());

        linkadmobappl = findViewById(R.id.linkadmobappl);
        linkadmobappl.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
