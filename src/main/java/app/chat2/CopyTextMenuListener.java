/*
 * Copies the given text to the system clipboard as a plain-text clip, then confirms with a short
 * toast when the menu item is picked.
 */
package app.chat2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.kaz.braunthermometer.R;

public class CopyTextMenuListener implements MenuItem.OnMenuItemClickListener {
  public final ChatFragment chatFragment;
  public final String text;

  public CopyTextMenuListener(ChatFragment fragment, String s) {
    chatFragment = fragment;
    text = s;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    ((ClipboardManager) chatFragment.requireContext().getSystemService("clipboard"))
        .setPrimaryClip(ClipData.newPlainText("Copy Text", text));
    Toast.makeText(chatFragment.requireContext(), chatFragment.getString(R.string.hs__copied_to_clipboard), Toast.LENGTH_SHORT)
        .show();
    // Returning true marks the click as handled; requireContext above throws if the fragment is no
    // longer attached.
    return true;
  }
}
