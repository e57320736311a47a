/*
 * Shows the user agreement as a local HTML asset picked by the saved language, with an accept
 * button tied to the "general" preferences and an exit button. When started with the "from_menu"
 * extra, the accept button is hidden and only the exit button stays active.
 */
package audiobooks.search.ui.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import audiobooks.search.AudioBooks;
import audiobooks.search.R;
import audiobooks.search.image.LocalePrefs;

public class AgreementActivity extends Activity {
	/**
	 * Set only from a true "from_menu" extra; a missing extras bundle leaves it false.
	 */
	boolean fromMenu=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioBooks.getTracker().a( "&cd", this.getClass().getSimpleName());
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		if(extras!=null && extras.getBoolean("from_menu"))
			fromMenu=true;
		// Called before setContentView so any locale it applies is in effect when the layout is
		// inflated.
		LocalePrefs.applySavedLocale(this);
		setContentView(R.layout.activity_agreement);
		LocalePrefs localePrefs=new LocalePrefs(this);
		SharedPreferences settings=getSharedPreferences("general", MODE_PRIVATE);
		WebView wv=(WebView)findViewById(R.id.web);
		Button accept=(Button)findViewById(R.id.accept);
		Button cancel=(Button)findViewById(R.id.exit);
		if(fromMenu)
			accept.setVisibility(View.GONE);
		else
			accept.setOnClickListener(new AgreeClickListener(this, settings));
		cancel.setOnClickListener(new AgreementCancelListener(this));
		String lang=localePrefs.getSavedLanguage();
		// With no saved language the page falls back to English: a saved "de" loads
		// agreement-de.html, and none loads agreement-en.html.
		if(lang==null)
			lang="en";
		wv.loadUrl("file:///android_asset/agreement-"+lang+".html");
	}
}
