package com.nordalio.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Internal class used to handle dialog boxes within Ugi.
 */
class UgiDialog extends Dialog
{
    // This value is used for margin between menu items in the UgiDialog.
    final private static int MARGIN_SPACE_BETWEEN_ITEMS_DP = 5;

    /**
     * Called once when the dialog is built, using the initial edit text, and again after every
     * edit. The result sets whether the OK button is enabled. If none is supplied, the OK button
     * stays enabled.
     */
    public interface EnableForEditTextCompletion
    {
        /**
         * This completion block will be used to enable the continue button in the dialog box or not
         * based upon the keystrokes entered in the text box being edited.
         *
         * @param  currentDialogEditTextContent Currently, the content in the edit text box.
         * @return                              {@code true} if you want the continue button enabled,
         *                                      {@code false} otherwise.
         */
        boolean exec(String currentDialogEditTextContent);
    }

    /**
     * Runs after the dialog is dismissed, and only in text-input mode. The text is read before the
     * dismiss. When no switch row is shown, the flag is the check box's unchanged state.
     */
    public interface TextInputCompletion
    {
        /**
         * Mechanism for handling an edit text input control in a dialog box.
         *
         * @param  textEntered                  What was entered into the text box.
         * @param  checkboxChecked              {@code true} if switch was checked, {@code false} otherwise.
         */
        void exec(String textEntered,
                  boolean checkboxChecked);
    }

    /**
     * The index matches the position in the list passed to withMenuItems. The dialog is already
     * dismissed when this runs.
     */
    public interface MenuCompletion
    {
        /**
         * This constructs a menu of choices.
         *
         * @param  menuItemChosen               {@code 0} for first menu choice, {@code 1} for second, etc.
         */
        void exec(int menuItemChosen);
    }

    /**
     * Runs only through the onConfirmed runnable handed to ChoicesConfirmationCompletion. It is
     * never called directly by the OK button.
     */
    public interface ChoicesCompletion
    {
        /**
         * Mechanism for choosing a single item from a list.
         *
         * @param  choiceChosen                 {@code 0} for first menu choice, {@code 1} for second,
         *                                      etc., and {@code -1} if nothing is selected.
         * @param  choiceLabel                  Label of the item choosen.  {@code null} if nothing is selected.
         */
        void exec(int choiceChosen,
                  String choiceLabel);
    }

    /**
     * The dialog stays open until onConfirmed is run. If the callee never runs it, the dialog
     * remains showing and ChoicesCompletion is never called.
     */
    public interface ChoicesConfirmationCompletion
    {
        /**
         * Used to confirm that the user wants to use a choice from the list.
         *
         * @param  chosenNdx                    Index of the item chosen.
         * @param  chosenLabel                  Label of the item chosen.
         * @param  onConfirmed                  Dismisses the dialog and calls the {@code ChoicesCompletion}.
         */
        void exec(int chosenNdx,
                  String chosenLabel,
                  Runnable onConfirmed);
    }

    /**
     * Use this {@code Builder}-style constructor.
     */
    static public class Builder
    {
        /**
         * Holds every setting until build(). The constructor reads them only through the getters.
         * Defaults: cancelable, not cancelled by an outside touch, and everything else off or
         * null. Null strings hide their button or section.
         */
        private final Context                           mContext;
        private       boolean                           mCancelable                       = true;
        private       boolean                           mCanceledOnTouchOutside           = false;
        private       String                            mTitle                            = null;
        private       String                            mMessage                          = null;
        private       String                            mOkString                         = null;
        private       String                            mCancelString                     = null;
        private       String                            mNeutralString                    = null;
        private       Runnable                          mOkCompletion                     = null;
        private       Runnable                          mCancelCompletion                 = null;
        private       Runnable                          mNeutralCompletion                = null;
        private       boolean                           mActivityIndicator                = false;
        private       String                            mInitialEditText                  = null;
        private       EnableForEditTextCompletion       mEnableForEditTextCompletion      = null;
        private       TextInputCompletion               mTextInputCompletion              = null;
        private       int                               mInputType                        = InputType.TYPE_CLASS_TEXT;
        private       String                            mSwitchText                       = null;
        private       boolean                           mInitialSwitchValue               = false;
        private       List<String>                      mMenuItems                        = null;
        private       MenuCompletion                    mMenuCompletion                   = null;
        private       List<String>                      mChoices                          = null;
        private       int                               mInitialChoice                    = 0;
        private       ChoicesCompletion                 mChoiceCompletion                 = null;
        private       ChoicesConfirmationCompletion     mChoicesConfirmationCompletion    = null;
        private       View                              mCustomView                       = null;
        private       boolean                           mShowCloseButton                  = false;

        public Context getContext()
        {
            return mContext;
        }

        /**
         * Used by the caller with the {@code Builder}-style interface.
         *
         * @param  context Context to use.
         */
        public Builder(Context context)
        {
            mContext       = context;
        }

        /**
         * Is this dialog cancelable.
         *
         * @return {@link #mCancelable}
         */
        public boolean getCancelable()
        {
            return mCancelable;
        }

        /*
         * @param  cancelable Is this cancelable.
         * @return            {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withCancelable(boolean cancelable)
        {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Is this dialog cancelable if a touch occurs outside its focus.
         *
         * @return {@link #mCanceledOnTouchOutside}
         */
        public boolean getCanceledOnTouchOutside()
        {
            return mCanceledOnTouchOutside;
        }

        /*
         * @param  canceledOnTouchOutside Is this cancelable on touch outside a focus.
         * @return                        {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Get the title for the dialog box.
         *
         * @return {@link #mTitle}
         */
        public String getTitle()
        {
            return mTitle;
        }

        /*
         * @param  title Title to set.
         * @return       {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withTitle(String title)
        {
            mTitle = title;
            return this;
        }

        /**
         * Get the message for the dialog box.
         *
         * @return {@link #mMessage}
         */
        public String getMessage()
        {
            return mMessage;
        }

        /**
         * @param  message Message to display in dialog box.
         * @return         {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withMessage(String message)
        {
            mMessage = message;
            return this;
        }

        /**
         * Get string for "Ok" button.
         *
         * @return {@link #mOkString}
         */
        public String getOkString()
        {
            return mOkString;
        }

        /**
         * @param  okString String for "Ok" button.
         * @return          {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withOkString(String okString)
        {
            mOkString = okString;
            return this;
        }

        /**
         * Get string for "Cancel" button.
         *
         * @return {@link #mCancelString}
         */
        public String getCancelString()
        {
            return mCancelString;
        }

        /**
         * @param  cancelString String for "Cancel" button.
         * @return              {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withCancelString(String cancelString)
        {
            mCancelString = cancelString;
            return this;
        }

        /**
         * Get string for "Neutral" button.
         *
         * @return {@link #mNeutralString}
         */
        public String getNeutralString()
        {
            return mNeutralString;
        }

        /**
         * @param  neutralString String for "Neutral" button.
         * @return               {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withNeutralString(String neutralString)
        {
            mNeutralString = neutralString;
            return this;
        }

        /**
         * @return Completion method to open when "Ok" button is pressed.
         */
        public Runnable getOkCompletion()
        {
            return mOkCompletion;
        }

        /*
         * @param  okCompletion Completion method to open when "Ok" button is pressed.
         * @return              {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withOkCompletion(Runnable okCompletion)
        {
            mOkCompletion = okCompletion;
            return this;
        }

        /**
         * @return Completion method to open when the dialog is canceled.
         */
        public Runnable getCancelCompletion()
        {
            return mCancelCompletion;
        }

        /*
         * @param  cancelCompletion Completion method to open when the dialog is canceled.
         * @return                  {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withCancelCompletion(Runnable cancelCompletion)
        {
            mCancelCompletion = cancelCompletion;
            return this;
        }

        /**
         * @return Completion method to open when "Neutral" button is pressed.
         */
        public Runnable getNeutralCompletion()
        {
            return mNeutralCompletion;
        }

        /*
         * @param  neutralCompletion Completion method to open when "Neutral" button is pressed.
         * @return                   {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withNeutralCompletion(Runnable neutralCompletion)
        {
            mNeutralCompletion = neutralCompletion;
            return this;
        }

        /**
         * Get whether activity indicator should be shown or not.
         *
         * @return {@code true} if should be shown, {@code false} otherwise.
         */
        public boolean getActivityIndicator()
        {
            return mActivityIndicator;
        }

        /*
         * @param  activityIndicator Whether activity indicator should be shown or not.
         * @return                   {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withActivityIndicator(boolean activityIndicator)
        {
            mActivityIndicator = activityIndicator;
            return this;
        }

        /**
         * @return Initial text to show in text input editor.
         */
        public String getInitialEditText()
        {
            return mInitialEditText;
        }

        /**
         * @param  initialEditText Initial text to show in text input editor.
         * @return                 {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withInitialEditText(String initialEditText)
        {
            mInitialEditText = initialEditText;
            return this;
        }

        /**
         * @return Completion method that decides whether the "Ok" button is enabled for the edited text.
         */
        public EnableForEditTextCompletion getEnableForEditTextCompletion()
        {
            return mEnableForEditTextCompletion;
        }

        /*
         * @param  enableForEditTextCompletion Completion method that decides whether the "Ok" button
         *                                     is enabled for the edited text.
         * @return                             {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withEnableForEditTextCompletion(EnableForEditTextCompletion enableForEditTextCompletion)
        {
            mEnableForEditTextCompletion = enableForEditTextCompletion;
            return this;
        }

        /**
         * @return Completion block to call when "Ok" is pressed.
         */
        public TextInputCompletion getTextInputCompletion()
        {
            return mTextInputCompletion;
        }

        /*
         * @param  textInputCompletion Completion block to call when "Ok" is pressed.
         * @return                     {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withTextInputCompletion(TextInputCompletion textInputCompletion)
        {
            mTextInputCompletion = textInputCompletion;
            return this;
        }

        /*
         * @return Input method used in the text input, for example,
         *         {@code InputType.TYPE_CLASS_NUMBER}.
         */
        public int getInputType()
        {
            return mInputType;
        }

        /**
         * @param  inputType Input method used in the text input, for example,
         *                   {@code InputType.TYPE_CLASS_NUMBER}.
         * @return           {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withInputType(int inputType)
        {
            mInputType = inputType;
            return this;
        }

        /**
         * Get the text that appears in the label at the side of a switch.
         *
         * @return Text that appears at side of a switch.  {@code null} if no switch.
         */
        public String getSwitchText()
        {
            return mSwitchText;
        }

        /**
         * Set the text that appears at the side of a switch.
         *
         * @param  switchText Text to show on the side of the switch.
         * @return            {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withSwitchText(String switchText)
        {
            mSwitchText = switchText;
            return this;
        }

        /**
         * Get whether the switch should be checked or not.
         *
         * @return {@code true} if switch is checked, {@code false} otherwise.
         */
        public boolean getInitialSwitchValue()
        {
            return mInitialSwitchValue;
        }

        /*
         * @param  initialSwitchValue The initial value of the switch.
         * @return                    {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withInitialSwitchValue(boolean initialSwitchValue)
        {
            mInitialSwitchValue = initialSwitchValue;
            return this;
        }

        /**
         * Get the list of strings to use for each menu item.
         *
         * @return List of string to use for menu items.
         */
        public List<String> getMenuItems()
        {
            return mMenuItems;
        }

        /*
         * @param  menuItems List of strings to use for the menu.
         * @return           {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withMenuItems(List<String> menuItems)
        {
            mMenuItems = menuItems;
            return this;
        }

        /**
         * Get method to execute after a menu item has been chosen.
         *
         * @return Method to execute after a menu item has been chosen.
         */
        public MenuCompletion getMenuCompletion()
        {
            return mMenuCompletion;
        }

        /**
         * @param  menuCompletion Method to execute after a menu item has been chosen.
         * @return                {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withMenuCompletion(MenuCompletion menuCompletion)
        {
            mMenuCompletion = menuCompletion;
            return this;
        }

        /**
         * Get the list of choices to display in the picker.
         *
         * @return Reference to array of strings of choices.
         */
        public List<String> getChoices()
        {
            return mChoices;
        }

        /**
         * @param  choices Array of strings of choices.
         * @return         {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withChoices(List<String> choices)
        {
            mChoices = choices;
            return this;
        }

        /**
         * Get the index of the initial choice selected.
         *
         * @return Initial index of items in {@link #mChoices}.
         */
        public int getInitialChoice()
        {
            return mInitialChoice;
        }

        /**
         * @param  initialChoice Index of the initial choice selected for the picker.
         * @return               {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withInitialChoice(int initialChoice)
        {
            mInitialChoice = initialChoice;
            return this;
        }

        /**
         * Get method to execute after a choice has been selected.
         *
         * @return Method to execute after a choice has been selected.
         */
        public ChoicesCompletion getChoiceCompletion()
        {
            return mChoiceCompletion;
        }

        /**
         * @param  choiceCompletion Method to execute after a choice has been selected.
         * @return                 {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withChoiceCompletion(ChoicesCompletion choiceCompletion)
        {
            mChoiceCompletion = choiceCompletion;
            return this;
        }

        /**
         * Get method used to confirm a selection before the choice completion is run.
         *
         * @return Method used to confirm a selection.
         */
        public ChoicesConfirmationCompletion getChoicesConfirmationCompletion()
        {
            return mChoicesConfirmationCompletion;
        }

        /**
         * Used to ask for confirmation before dismissing the dialog and calling the {@link #mChoiceCompletion}
         * field supplied earlier.  What gets passed to the confirmation completion block is a
         * {@code onConfirmed} completion block which dismisses the dialog and runs the
         * {@code ChoicesCompletion} upon confirmation of the selection from the picker.
         *
         * @param  choicesConfirmationCompletion Method that will be run to confirm a selection before the
         *                                       {@code ChoicesCompletion} method is run on a selection.
         * @return                               {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withChoicesConfirmationCompletion(ChoicesConfirmationCompletion choicesConfirmationCompletion)
        {
            mChoicesConfirmationCompletion = choicesConfirmationCompletion;
            return this;
        }

        /**
         * Get the view specified for custom content in the dialog.
         *
         * @return Custom view for the content area.
         */
        public View getCustomView()
        {
            return mCustomView;
        }

        /**
         * @param  customView View to use for custom content in the dialog.
         * @return            {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withCustomView(View customView)
        {
            mCustomView = customView;
            return this;
        }

        /**
         * Get whether close button should be shown or not.
         *
         * @return Whether close button should be shown or not.
         */
        public boolean getShowCloseButton()
        {
            return mShowCloseButton;
        }

        /**
         * Set whether close button should be shown.
         *
         * @param  showCloseButton Whether close button should be shown or not.
         * @return {@link com.nordalio.api.UgiDialog.Builder}.
         */
        public Builder withShowCloseButton(boolean showCloseButton)
        {
            mShowCloseButton = showCloseButton;
            return this;
        }

        /**
         * After you created the builder class with a context using one of the constructors,
         * and wish to create the dialog box, this is how.
         *
         * @return Created dialog.
         */
        public UgiDialog build()
        {
            // The constructor either returns a dialog or throws, so the value returned is never
            // null.
            UgiDialog returnValue = null;

            try
            {
                returnValue = new UgiDialog(this);
            }
            catch (Throwable throwable)
            {
                // The failure is logged together with the context and then rethrown unchanged, so
                // callers still see the original exception.
                Ugi.log("UgiDialog.build: context = " + getContext(),
                    throwable);
                throw throwable;
            }

            return returnValue;
        }
    }

    /**
     * Set the title of the dialog.  String that starts with "@smaller@"
     * is for smaller font size.
     *
     * @param title  Title for the dialog box.
     */
    public void setTitle(String title)
    {
        // This reads the close button's visibility. The constructor therefore sets that visibility
        // before calling this method.
        TextView titleView = (TextView)findViewById(R.id.ugi_dialog_title);

        if (title == null)
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setVisibility(View.VISIBLE);

            // The "@smaller@" marker is 9 characters and is stripped before display. For example,
            // "@smaller@Scan" shows "Scan" at 16sp, and a plain title shows at 20sp.
            if (title.startsWith("@smaller@"))
            {
                title = title.substring(9);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
            else
            {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            }

            titleView.setText(title);
        }

        // We want to remove the top section only if there is no title or close button,
        // and have the button pushed up to the middle of the dialog.
        boolean shouldShowTitle =
            (title != null) ||
                (findViewById(R.id.ugi_dialog_close_button).getVisibility() != View.GONE);
        // The whole title row collapses only when there is no title and the close button is GONE.
        findViewById(R.id.ugi_dialog_title_row).setVisibility(shouldShowTitle ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the message of the dialog.
     *
     * @param message  Message to go in the dialog.
     */
    public void setMessage(String message)
    {
        TextView messageView = (TextView)findViewById(R.id.ugi_dialog_message);

        if (message == null)
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);

            // Markers are checked in this order, so they may be combined only as
            // "@left@@smaller@...". "@smaller@@left@x" would leave "@left@" in the shown text.
            if (message.startsWith("@left@"))
            {
                // "@left@" is 6 characters. Without the marker, gravity and text size keep
                // whatever the layout gives.
                message = message.substring(6);
                messageView.setGravity(Gravity.LEFT);
            }

            if (message.startsWith("@smaller@"))
            {
                message = message.substring(9);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }

            messageView.setText(message);
        }
    }

    /**
     * Takes a number of device independent pixels and converts to actual pixels on the device.
     *
     * @param  dp The number of device independent pixels.
     * @return    The number of actual pixels.
     */
    static int dpToPx(int dp)
    {
        // This uses the system display density and truncates toward zero. For example, 5dp at
        // density 1.5 is 7.5, which gives 7px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int)(dp * displayMetrics.density);
    }

    /**
     * Internal constructor, use {@code Builder} class instead.
     *
     * @param builder The {@code Builder} object with which to build the {@code UgiDialog} object.
     */
    private UgiDialog(final Builder builder)
    {
        super(builder.getContext());

        // Window features must be requested before setContentView. Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ugi_dialog);
        setCancelable(builder.getCancelable());
        setCanceledOnTouchOutside(builder.getCanceledOnTouchOutside());

        // Maximum width is 85% of screen width.  The dialog box will be clamped at that width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a screen 1080px wide gives a limit of 918px.
        int maximumDialogBoxWidth = (dm.widthPixels * 85) / 100;

        LinearLayout layout              = (LinearLayout)findViewById(R.id.ugi_dialog_layout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // This only clamps a fixed pixel width. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative, so they are never changed.
        if (lp.width > maximumDialogBoxWidth)
        {
            lp.width  = maximumDialogBoxWidth;
        }
        layout.setLayoutParams(lp);

        // Visibility is settled here, before setTitle, because setTitle uses it to decide whether
        // to hide the title row.
        ImageButton closeButton = (ImageButton)findViewById(R.id.ugi_dialog_close_button);
        if (builder.getShowCloseButton())
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // dismiss() does not fire the OnCancelListener, so closing here never runs the
                    // cancel completion.
                    dismiss();
                }
            });
        }
        else
        {
            closeButton.setVisibility(View.GONE);
        }

        setTitle(builder.getTitle());
        setMessage(builder.getMessage());

        int color = UgiUiUtil.getThemeColorToUse();
        // The lighter shade fills the window background. The full color draws the border and the
        // button divider.
        int lightColor = UgiUiUtil.lightenColor(color, 0.2);

        // Show activity indicator or not, depending on setting.
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.ugi_dialog_progress_bar);
        progressBar.setVisibility(builder.getActivityIndicator() ? View.VISIBLE : View.GONE);

        // A one-element array lets the list-click and OK listeners share a mutable index, because
        // captured locals must be effectively final. It starts at the builder's initial choice.
        final int[] selectedIndex         =
            new int[]
                {
                    builder.getInitialChoice()
                };
        List<String> choices              = builder.getChoices();
        final String initialEditText      = builder.getInitialEditText();
        String switchText                 = builder.getSwitchText();
        boolean      initialSwitchValue = builder.getInitialSwitchValue();

        // Set up the UI elements.
        final ImageView buttonDivider =
                                                   (ImageView)findViewById(R.id.ugi_dialog_button_divider);
        final EditText dialogEditText              = (EditText)findViewById(R.id.ugi_dialog_edit_text);
        final CheckBox dialogCheckBox              = (CheckBox)findViewById(R.id.ugi_dialog_check_box);
        TextView dialogCheckBoxText                = (TextView)findViewById(R.id.ugi_dialog_check_box_text);
        View     dialogCheckBoxRow                 = findViewById(R.id.ugi_dialog_check_box_row);

        // The button panel.
        String cancelString                        = builder.getCancelString();
        String neutralString                       = builder.getNeutralString();
        String okString                            = builder.getOkString();

        final UgiButton okButtonFinal;

        // Is the cancel, ok and/or neutral button being used?
        if ((cancelString == null) && (neutralString == null) && (okString == null))
        {
            // No - get rid of the divider bar.
            buttonDivider.setVisibility(View.GONE);

            // Hide the button bar.
            View buttonBar = findViewById(R.id.ugi_dialog_button_bar);
            buttonBar.setVisibility(View.GONE);

            // This is null only when the button bar is hidden.
            okButtonFinal = null;
        }
        else
        {
            // Set up the button panel.
            buttonDivider.setBackgroundColor(color);

            final UgiButton leftButton   = (UgiButton)findViewById(R.id.ugi_dialog_left_button);
            final UgiButton centerButton = (UgiButton)findViewById(R.id.ugi_dialog_center_button);
            UgiButton       rightButton  = (UgiButton)findViewById(R.id.ugi_dialog_right_button);

            // Hide all buttons initially, and show the ones necessary when needed later.
            leftButton.setVisibility(View.INVISIBLE);
            // Left and right are INVISIBLE rather than GONE so they keep their space and the
            // remaining buttons stay in position. The center button takes no space unless used.
            centerButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);

            // Put the OK button in the center if there is no cancel or neutral button.
            okButtonFinal = ((cancelString == null) && (neutralString == null)) ?
                centerButton : rightButton;  // Needed for closure.

            if (cancelString != null)
            {
                // With no OK button, Cancel moves to the center. With a neutral button as well,
                // both are set on the center button, and the neutral settings applied afterwards
                // win.
                UgiButton cancelButton = (okString == null) ?
                    centerButton : leftButton;  // Put button in center if no OK button.

                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelString);

                // Is this the only button?
                if ((neutralString == null) && (okString == null))
                {
                    // Bold marks the default action. Cancel gets it only when it is the sole
                    // button.
                    cancelButton.setTypeface(null, Typeface.BOLD);  // Make BOLD.
                }

                cancelButton.setOnClickListener
                    (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // cancel() triggers the OnCancelListener below, so this button and
                                // the back key or outside touch all reach the same cancel
                                // completion.
                                cancel();
                            }
                        }
                    );
            }

            // This listener is installed only when at least one button string is set. A dialog
            // without buttons never runs the cancel completion.
            setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface arg0)
                {
                    Runnable cancelCompletion = builder.getCancelCompletion();
                    if (cancelCompletion != null)
                    {
                        cancelCompletion.run();
                    }

                    return;
                }
            });

            if (neutralString != null)
            {
                centerButton.setVisibility(View.VISIBLE);
                centerButton.setText(neutralString);

                centerButton.setOnClickListener
                    (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Dismissing first means the completion runs with this dialog
                                // already gone. dismiss() does not count as a cancel, so the
                                // cancel completion is not also run.
                                dismiss();

                                Runnable neutralCompletion = builder.getNeutralCompletion();
                                if (neutralCompletion != null)
                                {
                                    neutralCompletion.run();
                                }

                                return;
                            }
                        }
                    );
            }

            if (okString != null)
            {
                okButtonFinal.setVisibility(View.VISIBLE);
                okButtonFinal.setText(okString);
                okButtonFinal.setTypeface(null, Typeface.BOLD); // Make the continue button bold.

                okButtonFinal.setOnClickListener
                    (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // OK has three modes, checked in priority order: text input if
                                // initial edit text was given, then the choice picker, then a
                                // plain OK. Text-input mode requires a TextInputCompletion, which
                                // is called without a null check.
                                if (initialEditText != null)
                                {
                                    // The text is captured before dismiss so the completion gets
                                    // what was on screen.
                                    String enteredTextString = dialogEditText.getText().toString();
                                    dismiss();

                                    builder.getTextInputCompletion().exec(enteredTextString,
                                        dialogCheckBox.isChecked());
                                }
                                else
                                {
                                    // Picker mode requires both a ChoicesConfirmationCompletion
                                    // and a ChoicesCompletion. Both are dereferenced without a
                                    // check.
                                    if (choices != null)
                                    {
                                        // Picker completion block wraps around ChoicesCompletion()
                                        // block for choose().
                                        final String selectionLabel =
                                            (selectedIndex[0] != -1)
                                                ? choices.get(selectedIndex[0])
                                                : null;

                                        builder.getChoicesConfirmationCompletion()
                                            .exec(selectedIndex[0],
                                                selectionLabel,
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        dismiss();

                                                        builder.getChoiceCompletion().exec(selectedIndex[0],
                                                            selectionLabel);
                                                    }
                                                });
                                    }
                                    else
                                    {
                                        dismiss();

                                        // Handle notifying caller as OK is pressed.
                                        Runnable okCompletion = builder.getOkCompletion();
                                        if (okCompletion != null)
                                        {
                                            okCompletion.run();
                                        }
                                    }
                                }
                            }
                        }
                    );
            }
        }

        // Set up the edit text, if any.
        if (initialEditText != null)
        {
            // The text is set before the watcher is attached, so the initial value does not fire
            // afterTextChanged. The explicit doOnTextChanged call below covers the initial state
            // instead.
            dialogEditText.setText(initialEditText);

            dialogEditText.setInputType(builder.getInputType());

            // Enable or disable continue button depending on what text is in the edit text
            // and whether a completion block was used to actually determine whether it had something
            // worth enabling or not.
            dialogEditText.setSelection(initialEditText.length());  // Get cursor beyond end of string.
            // This sets the OK button's starting enabled state from the initial text, before the
            // user types anything.
            doOnTextChanged(okButtonFinal, builder.getEnableForEditTextCompletion(),
                dialogEditText);
            dialogEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Validity is re-evaluated after every edit, including deletions. This can
                    // enable or disable OK at any keystroke.
                    doOnTextChanged(okButtonFinal,
                        builder.getEnableForEditTextCompletion(),
                        dialogEditText);
                }
            });
        }
        else
        {
            dialogEditText.setVisibility(View.GONE);
        }

        // Set up the switch that is used within the dialog for a checkbox.
        if (switchText == null)
        {
            dialogCheckBoxRow.setVisibility(View.GONE);
        }
        else
        {
            dialogCheckBoxText.setText(switchText);
            // The row is shown only when switch text is given. Otherwise the hidden check box
            // keeps its layout default and is still reported to TextInputCompletion.
            dialogCheckBox.setChecked(initialSwitchValue);
        }

        // Set up menu buttons.
        LinearLayout menuItemContainer =
            (LinearLayout)findViewById(R.id.ugi_dialog_menu_item_container);
        List<String> menuItems = builder.getMenuItems();
        if (menuItems == null)
        {
            menuItemContainer.setVisibility(View.GONE);
        }
        else
        {
            LayoutInflater inflater =
                (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Horizontal margins are always 5dp. Vertical margins are 10dp for fewer than 8 items
            // and 5dp otherwise, to keep long menus compact. At density 2.0, 7 items give 20px top
            // and bottom, while 8 items give 10px.
            final int MARGIN_SPACE_BETWEEN_ITEMS =
                (int)UgiUiUtil.dpToPx(MARGIN_SPACE_BETWEEN_ITEMS_DP);
            final int MARGIN_SPACE_BETWEEN_TOP_AND_BOTTOM_ITEMS =
                (int)UgiUiUtil.dpToPx(
                    (menuItems.size() < 8) ? (2 * MARGIN_SPACE_BETWEEN_ITEMS_DP)
                        : MARGIN_SPACE_BETWEEN_ITEMS_DP);

            for (int menuItemNdx = 0; menuItemNdx < menuItems.size(); menuItemNdx++)
            {
                // Inflating with the container as parent but without attaching gives the button
                // the container's LayoutParams type. That is what makes the margin cast below
                // possible. The button is added explicitly at the end of the loop.
                UgiButton newButton =
                    (UgiButton)inflater.inflate
                        (
                            R.layout.ugi_dialog_menu_button,
                            menuItemContainer,
                            false
                        );

                // Set up the margins for the button.
                if (newButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                {
                    ViewGroup.MarginLayoutParams marginParams =
                        (ViewGroup.MarginLayoutParams)newButton.getLayoutParams();
                    marginParams.setMargins(
/* L */                     MARGIN_SPACE_BETWEEN_ITEMS,
/* T */                     MARGIN_SPACE_BETWEEN_TOP_AND_BOTTOM_ITEMS,
/* R */                     MARGIN_SPACE_BETWEEN_ITEMS,
/* B */                     MARGIN_SPACE_BETWEEN_TOP_AND_BOTTOM_ITEMS);
                }

                // Set the text for the button.
                newButton.setText(menuItems.get(menuItemNdx));
                // Menu buttons are forced to normal weight whatever the layout sets, so no item
                // looks like the default action.
                newButton.setTypeface(null, Typeface.NORMAL); // Zap bold.

                final int menuItemNdxFinal = menuItemNdx; // Needed for closure.
                newButton.setOnClickListener
                    (
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The dialog is closed before the callback. A MenuCompletion is
                                // required whenever menu items are given, since it is called
                                // without a null check.
                                dismiss();

                                builder.getMenuCompletion().exec(menuItemNdxFinal);
                            }
                        }
                    );

                menuItemContainer.addView(newButton);
            }
        }

        // Set up the option of a listview that is just to be used for one choice in a list of
        // choices so it functions like a picker.
        ListView dialogListView = (ListView)findViewById(R.id.ugi_dialog_choices);
        if (choices == null)
        {
            dialogListView.setVisibility(View.GONE); // Don't use ListView at all if not specified.
        }
        else
        {
            ArrayAdapter<String> choicesAdapter = new CustomAdapter(builder.getContext(),
                R.layout.ugi_dialog_single_list_item,
                choices);

            dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position is zero-based and matches the index into choices. It is only
                    // stored here, and is acted on when OK is pressed.
                    selectedIndex[0] = position;
                }
            });

            dialogListView.setAdapter(choicesAdapter);
            // This scrolls to the initial choice. setItemChecked then shows it as selected, so the
            // radio mark and selectedIndex start in agreement.
            dialogListView.setSelection(builder.getInitialChoice());
            dialogListView.setItemChecked(builder.getInitialChoice(), true);
        }

        // The caller can supply a custom view (e.g., QR code scanner) that can be inserted between
        // the message and the above custom menu, if any.  If this isn't set, then there is
        // nothing to display.
        View customView = builder.getCustomView();
        LinearLayout customViewContainer =
            (LinearLayout)findViewById(R.id.ugi_dialog_custom_view_container);
        if (customView != null)
        {
            // The view is inserted as given, with no layout parameters applied, so it must not
            // already have a parent.
            customViewContainer.addView(customView);
        }
        else
        {
            customViewContainer.setVisibility(View.GONE);
        }

        // Set the background dimming behind the dialog box.
        Window window = getWindow();
        WindowManager.LayoutParams   params = window.getAttributes();
        // 0.0 would mean no dimming and 1.0 fully dark. 0.45 darkens the content behind the dialog
        // partially.
        params.dimAmount = 0.45f;
        window.setAttributes(params);

        // Set this UI for the dialog.
        GradientDrawable background = new GradientDrawable();
        // This gives an 8dp corner radius and a 4dp border, converted with the system density. At
        // density 2.0 that is 16px and 8px.
        background.setCornerRadius(dpToPx(8));
        background.setColor(lightColor);
        background.setStroke(dpToPx(4), color);

        window.setBackgroundDrawable(background);
        window.getAttributes().windowAnimations = R.style.ugi_dialog_OvershootDialogAnimation;

        // If there is something in the edit-line, then the cursor should go in it immediately!
        // Focus and the soft keyboard are requested only once the window is showing, because
        // asking for the keyboard before the dialog is visible has no window to attach to.
        setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                if (initialEditText != null)
                {
                    dialogEditText.requestFocus();

                    // Show the keyboard.
                    InputMethodManager imm = (InputMethodManager)getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The service lookup may return null, and the keyboard request is skipped in
                    // that case.
                    if (imm != null)
                    {
                        imm.showSoftInput(dialogEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });

        // This runs last so it reaches every child created above, including the inflated menu
        // buttons and the custom view.
        UgiUiUtil.updateThemeColorsInChildren(getWindow().getDecorView());
    }

    /**
     * Change the UI for the OK style button based upon the validity of the contents of the edit
     * text box (or not if the completion is NULL).
     *
     * @param  okButton The OK button to enable or not based upon validity of status and whether
     *                  determined by category.
     * @param  enableForEditTextCompletion Completion block to execute when text changes and it needs
     *                  to determine whether the OK string should be enabled or not.  Use {@code null}
     *                  if you don't have any validation to do of text in the text edit control itself.
     * @param dialogEditText Edit text that changed for which we'll enable or disable the button.
     */
    private void doOnTextChanged(final UgiButton                      okButton,
                                 final EnableForEditTextCompletion    enableForEditTextCompletion,
                                 EditText                             dialogEditText)
    {
        // With no validator, OK is always enabled, including for empty text. This method
        // dereferences okButton, so a non-null button is required.
        if (enableForEditTextCompletion != null)
        {
            boolean isValidText =
                enableForEditTextCompletion.exec(dialogEditText.getText().toString());
            okButton.setEnabled(isValidText);
        }
        else
        {
            okButton.setEnabled(true);
        }
    }

    /**
     * Used to make a custom versions of the {@code ArrayAdapter}.
     */
    private class CustomAdapter extends ArrayAdapter<String>
    {
        /**
         * This adapter exists to tint the radio marks of the single-choice rows with the theme
         * color.
         */
        public CustomAdapter(Context context, int resource, List<String> objects)
        {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The base class may recycle convertView, so the tint is applied again on every call
            // rather than only on first creation.
            View          result            = super.getView(position, convertView, parent);

            if (result instanceof CheckedTextView)
            {
                CheckedTextView checkedTextView = (CheckedTextView)result;

                // We have to load the radio icons differently for SDK 21+ versus older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // setCheckMarkTintList is used when SDK 21 (Build.VERSION_CODES.LOLLIPOP)
                    // or later available.
                    ColorStateList colorStateList =
                        new ColorStateList
                            (
                                new int[][]
                                    {
                                        new int[]
                                            {
                                                -android.R.attr.state_checked
                                            },
                                        new int[]
                                            {
                                                android.R.attr.state_checked
                                            }
                                    },
                                new int[]
                                    {
                                        UgiUiUtil.getThemeColorToUse(),
                                        UgiUiUtil.getThemeColorToUse()
                                    }
                            );

                    // Set the tint color for the unselected and selected check
                    // marks.
                    checkedTextView.setCheckMarkTintList(colorStateList);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    // setCheckMarkDrawable is needed for pre-Lollipop.
                    Drawable uncheckedRadioIcon =
                        checkedTextView.getResources().getDrawable(R.drawable.ugi_radio_unchecked);
                    // API 16 to 20 build a state list from the radio drawables and color it with
                    // SRC_ATOP. Below API 16 the default check mark is left as is.
                    Drawable checkedRadioIcon =
                        checkedTextView.getResources().getDrawable(R.drawable.ugi_radio_checked);
                    StateListDrawable stateListDrawable = new StateListDrawable();

                    stateListDrawable.addState(new int[] {-android.R.attr.state_checked},
                        uncheckedRadioIcon);
                    stateListDrawable.addState(new int[] {android.R.attr.state_checked},
                        checkedRadioIcon);
                    stateListDrawable.setColorFilter(UgiUiUtil.getThemeColorToUse(),
                        PorterDuff.Mode.SRC_ATOP);
                    checkedTextView.setCheckMarkDrawable(stateListDrawable);
                }
            }

            return result;
        }
    }
}
