/*
 * Converts between a PLL output frequency and its divider settings (postdiv1, postdiv2, frac,
 * refdiv, fbdiv) for a pin chosen from the pins that PllBinConfig.instance supplies. Verify
 * listeners block illegal keystrokes before they reach the text fields. Every accepted edit fires
 * the shared modify listener, which calls varify to show range errors and enable or disable the
 * two calculate buttons. Going from frequency to parameters copies the form into the chosen PllPin
 * and runs its search in a background Job, which pushes results back to the widgets through
 * Display.asyncExec. Going from parameters to frequency is computed at once on the UI thread.
 */
package org.obvelin.tools.register.ui;

import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.model.pll.PllBinConfig;
import org.obvelin.tools.register.model.pll.PllPin;

public class HiRegPllCalcDialog extends TitleAreaDialog {
    private Combo pinCombo;
    private Text frequencyText;
    private Text postdiv1Text;
    private Text postdiv2Text;
    private Text fracText;
    private Text refdivText;
    private Text fbdivText;
    private String title;
    public static final int LAYOUTDATA_SPAN = 2;
    /**
     * Matches zero or more ASCII digits, and the empty string also matches. This keeps signs,
     * spaces and decimal points out of the integer fields.
     */
    private static Pattern decPattern = Pattern.compile("[0-9]*");
    /**
     * Shared by all five integer fields. It builds the text as it would be after the edit by
     * replacing e.start..e.end with e.text, then vetoes the edit unless the whole result matches
     * decPattern. For example, with "12" in the field and "a" typed at offset 2, the candidate
     * "12a" fails and doit becomes false. Backspace is let through unchecked, because removing
     * characters from a digit string leaves only digits.
     */
    private VerifyListener verifyListener = new VerifyListener() {
        @Override
        public void verifyText(VerifyEvent e) {
            Widget w = e.widget;
            if (w.isDisposed()) {
                return;
            }
            // allow deletes
            if (e.character == '\b') {
                return;
            }
            Text text = (Text) w;
            StringBuilder sb = new StringBuilder(text.getText());
            sb.delete(e.start, e.end);
            sb.insert(e.start, e.text);
            e.doit = decPattern.matcher(sb.toString()).matches();

        }
    };

    /**
     * One listener instance serves all six text fields, so any accepted edit re-runs validation.
     */
    private ModifyListener mondifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            varify();
        }
    };

    private Button calcParamBtn;
    private Button calcfrequencyBtn;
    private List<PllPin> pllpinList;
    private Button clearParamBtn;
    private Button clearFrequencyBtn;
    /**
     * The most recently scheduled parameter search, or null before the first one. varify reads its
     * state so the calculate buttons stay disabled while a search is waiting or running.
     */
    private Job calcJob;

    public HiRegPllCalcDialog(Shell parentShell, String title) {
        super(parentShell);
        this.title = title;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        area.setLayout(layout);
        area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // These builders must run before initArea, because initArea and the varify call inside it
        // use the fields and buttons they create.
        createTopArea(area);
        createMiddleArea(area);
        createBottomArea(area);
        createButtonArea(area);
        initArea();
        return area;
    }

    private void initArea() {
        setTitle(title);
        installListener();
        // Validates the still-empty form, which shows the all-empty message and disables both
        // calculate buttons.
        varify();
        pllpinList = PllBinConfig.instance.getPllpins();
        for (PllPin pllpin : pllpinList) {
            pinCombo.add(pllpin.getName());
        }
        // Preselects the second pin name. Combo.select ignores an index outside the list, so
        // nothing is selected when there are fewer than two pins.
        pinCombo.select(1);
        // Setting frac to 0 fires the modify listener, so varify runs again with one field filled.
        fracText.setText("0");
    }

    private void installListener() {
        // Frequency has its own verifier because it accepts decimals. The candidate text must
        // parse as a double and must not start with a sign, and a typed space is refused outright.
        // "12.5" and "1e3" parse and pass. "-5" and a lone "." are refused.
        frequencyText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                Widget w = e.widget;
                if (w.isDisposed()) {
                    return;
                }
                if (e.character == '\b') {
                    return;
                }
                if (e.character == ' ') {
                    e.doit = false;
                    return;
                }
                Text text = (Text) w;
                StringBuilder sb = new StringBuilder(text.getText());
                sb.delete(e.start, e.end);
                sb.insert(e.start, e.text);
                // A blank candidate skips all checks, so the field can be emptied by cutting or
                // replacing a selection as well as by backspace.
                if (!sb.toString().trim().isEmpty()) {
                    if (!sb.toString().startsWith("+")
                            && !sb.toString().startsWith("-")) {
                        try {
                            Double.parseDouble(sb.toString());
                        } catch (NumberFormatException ex) {
                            e.doit = false;
                        }
                    } else {
                        e.doit = false;
                    }
                }
            }
        });
        frequencyText.addModifyListener(mondifyListener);
        postdiv1Text.addVerifyListener(verifyListener);
        postdiv1Text.addModifyListener(mondifyListener);
        postdiv2Text.addVerifyListener(verifyListener);
        postdiv2Text.addModifyListener(mondifyListener);
        fracText.addVerifyListener(verifyListener);
        fracText.addModifyListener(mondifyListener);
        refdivText.addVerifyListener(verifyListener);
        refdivText.addModifyListener(mondifyListener);
        fbdivText.addVerifyListener(verifyListener);
        fbdivText.addModifyListener(mondifyListener);
    }

    private void createTopArea(Composite area) {
        Composite topArea = new Composite(area, SWT.NONE);
        // Seven columns: label, combo spanning two, label, frequency text spanning two, and the
        // unit label.
        topArea.setLayout(new GridLayout(7, false));
        topArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        new Label(topArea, SWT.NONE).setText("PLL Pin");
        pinCombo = new Combo(topArea, SWT.BORDER | SWT.READ_ONLY);
        pinCombo.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));
        new Label(topArea, SWT.NONE).setText(Messages.PllDialogFrequencyLabelText);
        frequencyText = new Text(topArea, SWT.BORDER);
        frequencyText.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));
        new Label(topArea, SWT.NONE).setText("MHz");
    }

    private void createMiddleArea(Composite area) {

        Composite middleArea = new Composite(area, SWT.NONE);
        // Nine columns: three pairs of a label and a two-column field.
        middleArea.setLayout(new GridLayout(9, false));
        middleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        new Label(middleArea, SWT.NONE).setText("postdiv1");
        postdiv1Text = new Text(middleArea, SWT.BORDER);
        postdiv1Text.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));
        new Label(middleArea, SWT.NONE).setText("postdiv2");
        postdiv2Text = new Text(middleArea, SWT.BORDER);
        postdiv2Text.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));
        new Label(middleArea, SWT.NONE).setText("frac");
        fracText = new Text(middleArea, SWT.BORDER);
        fracText.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));

    }

    private void createBottomArea(Composite area) {
        Composite bottomArea = new Composite(area, SWT.NONE);
        // Six columns: two pairs of a label and a two-column field.
        bottomArea.setLayout(new GridLayout(6, false));
        bottomArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        new Label(bottomArea, SWT.NONE).setText("refdiv");
        refdivText = new Text(bottomArea, SWT.BORDER);
        refdivText.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));
        new Label(bottomArea, SWT.NONE).setText("fbdiv");
        fbdivText = new Text(bottomArea, SWT.BORDER);
        fbdivText.setLayoutData(createComboAndTextLayoutData(LAYOUTDATA_SPAN));

    }

    private void createButtonArea(Composite area) {
        Composite buttonArea = new Composite(area, SWT.NONE);
        // Four columns, so the four buttons sit in one row.
        GridLayout layout = new GridLayout(4, false);
        layout.verticalSpacing = 20;
        buttonArea.setLayout(layout);
        buttonArea.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));

        calcParamBtn = new Button(buttonArea, SWT.NONE);
        calcParamBtn.setText(Messages.PllDialogCalculateParamButtonText);
        calcParamBtn.setLayoutData(createButtonLayoutData());
        calcParamBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                calcParamter();
            }
        });

        calcfrequencyBtn = new Button(buttonArea, SWT.NONE);
        calcfrequencyBtn.setText(Messages.PllDialogCalculateFrequencyButtonText);
        calcfrequencyBtn.setLayoutData(createButtonLayoutData());
        calcfrequencyBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                calcFrequency();
            }
        });

        clearParamBtn = new Button(buttonArea, SWT.NONE);
        clearParamBtn.setText(Messages.PllDialogCleanParam);
        clearParamBtn.setLayoutData(createButtonLayoutData());
        clearParamBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Each cleared field fires the modify listener, so varify re-evaluates after every
                // setText.
                postdiv1Text.setText("");
                postdiv2Text.setText("");
                refdivText.setText("");
                fbdivText.setText("");
                fracText.setText("");
            }

        });

        clearFrequencyBtn = new Button(buttonArea, SWT.NONE);
        clearFrequencyBtn.setText(Messages.PllDialogCleanFrequency);
        clearFrequencyBtn.setLayoutData(createButtonLayoutData());
        clearFrequencyBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                frequencyText.setText("");
            }
        });

    }

    /**
     * Searches for divider values that give the entered frequency. The empty check is needed
     * because varify leaves the button enabled when the frequency is empty but divider fields hold
     * valid values. The zero check backs up verifyFrequencyRange, which already disables the
     * button for 0.
     */
    protected void calcParamter() {
        if (frequencyText.getText().isEmpty()) {
            MessageDialog.openError(getShell(),
                                    Messages.PllDialogCalculateParamButtonText,
                                    Messages.PllDialogFrequencyTextIsEmpty);
            return;
        }
        if (Double.parseDouble(frequencyText.getText()) == 0) {
            MessageDialog.openError(getShell(),
                                    Messages.PllDialogCalculateParamButtonText,
                                    Messages.PllDialogFrequencyTextIsZero);
            return;
        }
        // The pin is looked up by the name shown in the combo, and an unknown name ends the action
        // silently.
        final PllPin pin = PllBinConfig.instance.findPllPinByName(pinCombo.getText());
        if (pin == null) {
            return;
        }
        pin.cleanPllPin();
        // The frequency is handed over as the raw field text, not as a parsed number.
        pin.setFrequency(frequencyText.getText());
        // Each divider is copied only when its field is filled. Integer.parseInt sees only digits,
        // because of verifyListener.
        if (!postdiv1Text.getText().isEmpty()) {
            pin.setPstdiv1(Integer.parseInt(postdiv1Text.getText()));
        }
        if (!postdiv2Text.getText().isEmpty()) {
            pin.setPstdiv2(Integer.parseInt(postdiv2Text.getText()));
        }
        if (!refdivText.getText().isEmpty()) {
            pin.setRefdiv(Integer.parseInt(refdivText.getText()));
        }
        if (!fbdivText.getText().isEmpty()) {
            pin.setFbdiv(Integer.parseInt(fbdivText.getText()));
        }
        if (!fracText.getText().isEmpty()) {
            pin.setFrac(Integer.parseInt(fracText.getText()));
        }
        // When all five divider fields are filled, every divider on the pin is set to zero, so the
        // search starts from zeroes rather than the values just copied.
        if (!postdiv1Text.getText().isEmpty()
                && !postdiv2Text.getText().isEmpty()
                && !refdivText.getText().isEmpty() && !fbdivText.getText().isEmpty()
                && !fracText.getText().isEmpty()) {
            pin.setPstdiv1(0);
            pin.setPstdiv2(0);
            pin.setRefdiv(0);
            pin.setFbdiv(0);
            pin.setFrac(0);
        }
        // The search runs off the UI thread so the dialog stays responsive, and it is seeded with
        // PllPin.INITFBDIV.
        calcJob = new Job(Messages.PllDialogCalculating) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                pin.calculateParamter(PllPin.INITFBDIV);
                return Status.OK_STATUS;
            }
        };
        // Job events arrive on a worker thread, so each handler moves to the UI thread through
        // asyncExec before touching widgets.
        calcJob.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void aboutToRun(IJobChangeEvent event) {
                // While the job runs, the parameter button shows the calculating text and all four
                // buttons are disabled.
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog may have been closed since the job was scheduled.
                        if (calcParamBtn.isDisposed()) {
                            return;
                        }
                        calcParamBtn.setText(Messages.PllDialogCalculating);
                        changedButtonState(false);
                    }
                });
            }

            @Override
            public void done(IJobChangeEvent event) {
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        if (calcParamBtn.isDisposed()) {
                            return;
                        }
                        // isFind reports whether the search produced a result. On success the five
                        // fields receive the pin's values, and each setText fires varify.
                        if (!pin.isFind()) {
                            MessageDialog.openError(getShell(),
                                                    Messages.PllDialogCalculateParamFailed,
                                                    Messages.PllDialogCalculateParamFailedMessage);
                        } else {
                            postdiv1Text.setText(pin.getPstdiv1() + "");
                            postdiv2Text.setText(pin.getPstdiv2() + "");
                            fracText.setText(pin.getFrac() + "");
                            refdivText.setText(pin.getRefdiv() + "");
                            fbdivText.setText(pin.getFbdiv() + "");
                        }
                        // The label and all four buttons are restored whether or not the search
                        // succeeded.
                        calcParamBtn.setText(Messages.PllDialogCalculateParamButtonText);
                        changedButtonState(true);
                    }
                });

            }
        });
        // As a non-user job it does not open the platform's progress dialog; the relabelled button
        // is what shows progress.
        calcJob.setUser(false);
        calcJob.schedule();
    }

    /**
     * Toggles all four action buttons together, and the text fields stay editable.
     */
    private void changedButtonState(boolean enable) {
        calcParamBtn.setEnabled(enable);
        calcfrequencyBtn.setEnabled(enable);
        clearParamBtn.setEnabled(enable);
        clearFrequencyBtn.setEnabled(enable);
    }

    /**
     * Computes the frequency from the five divider fields at once, on the UI thread. Every field
     * must be filled because each one is parsed unconditionally below, and varify can leave the
     * button enabled with empty fields.
     */
    protected void calcFrequency() {
        // When any field is empty an error is shown.
        boolean anyEmpty = postdiv1Text.getText().isEmpty()
                || postdiv2Text.getText().isEmpty() || fracText.getText().isEmpty()
                || refdivText.getText().isEmpty() || fbdivText.getText().isEmpty();
        if (anyEmpty) {
            MessageDialog.openError(getShell(),
                                    Messages.PllDialogCalculateFrequencyButtonText,
                                    Messages.PllDialogParamterTextIsEmpty);
            return;
        }
        PllPin pin = PllBinConfig.instance.findPllPinByName(pinCombo.getText());
        if (pin == null) {
            return;
        }
        // The setters run after cleanPllPin, so the pin works from exactly the five values in the
        // form.
        pin.cleanPllPin();
        pin.setPstdiv1(Integer.parseInt(postdiv1Text.getText()));
        pin.setPstdiv2(Integer.parseInt(postdiv2Text.getText()));
        pin.setRefdiv(Integer.parseInt(refdivText.getText()));
        pin.setFbdiv(Integer.parseInt(fbdivText.getText()));
        pin.setFrac(Integer.parseInt(fracText.getText()));
        pin.calculateFrequency();
        // A null or zero result is reported as a failure and leaves the frequency field unchanged.
        // Any other value replaces the field text, which fires varify.
        if (pin.getFrequency() == null
                || Double.parseDouble(pin.getFrequency()) == 0) {
            MessageDialog.openError(getShell(),
                                    Messages.PllDialogCalculateFrequencyButtonText,
                                    Messages.PllDialogCalcFrequenryFailed);
        } else {
            frequencyText.setText(pin.getFrequency());
        }

    }

    private GridData createComboAndTextLayoutData(int span) {
        // The field gets a fixed 100-pixel width, does not grab extra space, and spans span
        // columns. Every field here passes LAYOUTDATA_SPAN, which is 2.
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        layoutData.horizontalSpan = span;
        layoutData.widthHint = 100;
        return layoutData;
    }

    private GridData createButtonLayoutData() {
        GridData layoutData = new GridData();
        layoutData.widthHint = 130;
        return layoutData;
    }

    /**
     * Left empty, so the dialog has no OK or Cancel buttons and is driven by its own four buttons.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // none need create button;
    }

    @Override
    protected Point getInitialSize() {
        Point size = super.getInitialSize();
        // Keeps the dialog at least 560x315, even when the content's preferred size is smaller.
        return new Point(Math.max(560, size.x), Math.max(315, size.y));
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    /**
     * Finds the first rule that fails, in a fixed order: all fields empty, frequency, postdiv1,
     * postdiv2, frac, refdiv, fbdiv. Only that rule's message is shown. An empty single field
     * passes its range check, so a frequency of "100" with every other field empty produces no
     * error.
     */
    private void varify() {
        String message = null;
        if (frequencyText.getText().isEmpty() && postdiv1Text.getText().isEmpty()
                && postdiv2Text.getText().isEmpty() && fracText.getText().isEmpty()
                && refdivText.getText().isEmpty() && fbdivText.getText().isEmpty()) {
            message = Messages.PllDialogAllInputIsEmpty;
        } else if (!verifyFrequencyRange(frequencyText.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidFrequencyRange, "0", "98281");
        } else if (!varifyRange(1, PllPin.PSTDIV1_MAX_RANGE, postdiv1Text.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidRange, "postdiv1", "1~7");
        } else if (!varifyRange(1, PllPin.PSTDIV2_MAX_RANGE, postdiv2Text.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidRange, "postdiv2", "1~7");
        } else if (!varifyRange(0, PllPin.FRAC_MAX_RANGE, fracText.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidRange, "frac", "0~" + PllPin.FRAC_MAX_RANGE);
        } else if (!varifyRange(1, PllPin.REFDIV_MAX_RANGE, refdivText.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidRange, "refdiv", "1~" + PllPin.REFDIV_MAX_RANGE);
        } else if (!varifyRange(1, PllPin.FBDIV_MAX_RANGE, fbdivText.getText())) {
            message = NLS.bind(Messages.PllDialogInvalidRange, "fbdiv", "1~" + PllPin.FBDIV_MAX_RANGE);
        }
        // The calculate buttons are enabled only when there is no error, unless the parameter
        // search job is still scheduled or running.
        boolean isValid = message == null;
        // Job.NONE is the state before scheduling and after completion. Any other state counts as
        // a search in progress.
        boolean searching = calcJob != null && calcJob.getState() != Job.NONE;
        setErrorMessage(isValid ? null : message);
        calcParamBtn.setEnabled(isValid && !searching);
        calcfrequencyBtn.setEnabled(isValid && !searching);
    }

    /**
     * Bounds are inclusive. An empty value counts as in range so a partly filled form is not
     * flagged. Text that does not parse as an int, such as a digit string beyond int range, counts
     * as out of range. Example: with start 1 and end 7, "8" returns false and "" returns true.
     */
    private boolean varifyRange(int start, int end, String value) {
        if (value.isEmpty()) {
            return true;
        }
        try {
            int intValue = Integer.parseInt(value);
            if (intValue < start || intValue > end) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Accepts values in (0, 98281]: 0 and negatives fail, 98281 passes and 98281.5 fails. NaN is
     * rejected explicitly because every comparison with NaN is false, so it would otherwise fall
     * through to true.
     */
    private boolean verifyFrequencyRange(String value) {
        if (value.isEmpty()) {
            return true;
        }
        try {
            double doubleValue = Double.parseDouble(value);
            if (Double.isNaN(doubleValue) || doubleValue <= 0 || doubleValue > 98281) {
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
