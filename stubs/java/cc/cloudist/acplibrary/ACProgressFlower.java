// Stand-in for ACProgressLite's ACProgressFlower: replaces it because no registry serves it.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

	private ACProgressFlower(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(40, 40, 40, 40);
		box.addView(new ProgressBar(context));
		TextView label = new TextView(context);
		label.setText(text);
		box.addView(label);
		setContentView(box);
	}

	public static class Builder {
		private final Context context;
		private String text;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public ACProgressFlower build() {
			return new ACProgressFlower(context, text);
		}
	}
}
