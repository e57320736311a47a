/*
 * Dialog that offers either the store listing or a book download, chosen by the "type" argument.
 * Type 1 sets the store prompt, with image and shaded text opening the store. Type 2 sets the
 * download prompt, with both views starting a download through playerRef. Any other type leaves
 * the layout's default content with no handlers. Each handler dismisses the dialog after acting.
 */
package audiobooks.search.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audiobooks.search.R;
import audiobooks.search.ui.activites.ActivityHolder;

public final class UpgradeDialogFragment extends DialogFragment {
	
	final String tag = "DialogFragment";
	private View rootView;
	/**
	 * Must be set by the caller before a type 2 dialog is tapped, because the Player click
	 * listeners read its activity.
	 */
	public ActivityHolder playerRef;
	
	@Override
	public final void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// Drops the dialog title; a theme of 0 keeps the default theme for this style.
		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = 0;
		setStyle(style, theme);
	}
	
	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		rootView = inflater.inflate(R.layout.tinyplayer_dialog, container, false);
		
		// Removes white non transparent background.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Bundle args = getArguments();
		// getArguments must be non-null, so the dialog needs an arguments bundle; a missing "type"
		// key reads as 0 and matches neither branch.
		int type = args.getInt("type");
		
		// Element variables.
		ImageView image = (ImageView) rootView.findViewById(R.id.image);
		TextView text1 = (TextView) rootView.findViewById(R.id.text1);
		TextView text2 = (TextView) rootView.findViewById(R.id.text2);
		TextView shadedBlockText = (TextView) rootView.findViewById(R.id.shaded_block_text);
		
		// Choose content.
		if( type == 1 ) {
			
			// Transfer to Google Play.
			image.setImageResource(R.drawable.tinyplayer_ic_download);
			text1.setText(getString(R.string.you_need));
			shadedBlockText.setText(getString(R.string.tiny_player));
			text2.setText(getString(R.string.to_listen_offline));
			
			shadedBlockText.setTextColor(this.getResources().getColor(R.color.tinyplayer_required));
			
			// Set click handlers.
			image.setOnClickListener(new PlayStoreImageClickListener(this));
			shadedBlockText.setOnClickListener(new PlayStoreTextClickListener(this));
			
		} else if( type == 2 ) {
			// Download prompt: it uses the same three text views with a different icon, text and
			// colour.
			image.setImageResource(R.drawable.tinyplayer_ic_audiobooks);
			text1.setText(getString(R.string.you_can_now));
			shadedBlockText.setText(getString(R.string.d_o_wnload));
			text2.setText(getString(R.string.this_audiobook));
			
			shadedBlockText.setTextColor(this.getResources().getColor(R.color.tinyplayer_download));
			
			// Set click handlers.
			image.setOnClickListener(new PlayerImageClickListener(this));
			shadedBlockText.setOnClickListener(new PlayerTextClickListener(this));
		}
		
		return rootView;
	}
	
}
