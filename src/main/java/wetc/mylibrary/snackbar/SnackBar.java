/*
 * A fluent builder that collects the message, action text, color, duration, token and listener,
 * then show makes and displays a material Snackbar from them. An action button is added only when
 * both the action text and the listener are set. On a click, the listener receives the token
 * inside a Bundle.
 */
package wetc.mylibrary.snackbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import wetc.mylibrary.R;

/**
 * A message bar with an optional action, shown through material's Snackbar.
 */
public class SnackBar {

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    public static class Builder {
        public final Context context;
        public final View parent;
        public String message;
        public String actionMessage;
        public int backgroundColorId;
        /**
         * Stays at Snackbar.LENGTH_SHORT until withDuration replaces it.
         */
        public int duration = Snackbar.LENGTH_SHORT;
        public int token;
        public OnMessageClickListener listener;

        public Builder(Context context, View parent) {
            this.context = context;
            this.parent = parent;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withActionMessage(String actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        public Builder withBackgroundColorId(int colorId) {
            this.backgroundColorId = colorId;
            return this;
        }

        /**
         * Duration in milliseconds.
         */
        public Builder withDuration(Short duration) {
            // The Short is unboxed and widened to int, so a null argument throws
            // NullPointerException.
            this.duration = duration;
            return this;
        }

        /**
         * Handed back, in a Bundle under "token", to the click listener.
         */
        public Builder withToken(int token) {
            this.token = token;
            return this;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Snackbar show() {
            // Snackbar.make needs parent to be inside a view hierarchy so it can find a container
            // to show in.
            Snackbar snackbar = Snackbar.make(parent, message, duration);
            // A backgroundColorId of 0 keeps the default colors. Any other id tints the bar with
            // that color resource and sets the action text to a_white.
            if (backgroundColorId != 0) {
                snackbar.setBackgroundTint(ContextCompat.getColor(context, backgroundColorId));
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.a_white));
            }
            // Without both the action text and the listener, the bar is shown with no button.
            if (actionMessage != null && listener != null) {
                snackbar.setAction(actionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // token is read from the builder when the button is clicked, not when show
                        // is called.
                        bundle.putInt("token", token);
                        listener.onMessageClick(bundle);
                    }
                });
            }
            snackbar.show();
            return snackbar;
        }
    }
}
