/*
 * A dialog for entering a salary range and its pay period (hourly, daily or monthly), which
 * reports the result through SalarySelectListener when the positive button is pressed. create
 * instantiates the fragment, attaches the listener and shows it either plainly or through
 * showWithType, which first stores a preset type and range in fields. buildDialog reads those
 * fields to check a radio button, set the unit label and fill the two edit boxes. onCheckedChanged
 * clears the boxes and updates the label whenever the type changes, and onClick converts the boxes
 * to numbers and calls the listener before dismissing.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dialog.BaseDialogFragment;
import com.lc.youhuoer.R;

/**
 * 薪水选择器
 */
public class SalaryInputer extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 回调函数
    public interface SalarySelectListener {
        /**
         * Values arrive after the swap in onClick, so salaryMin is 0 when only one bound was
         * typed.
         */
        void onSalarySelected(int salaryType, double salaryMin, double salaryMax);
    }

    private SalarySelectListener listener;

    private RadioGroup typeGroup;
    private EditText fromEdit, toEdit;
    private TextView unitText;

    public void setListener(SalarySelectListener listener) {
        this.listener = listener;
    }

    /**
     * With a null salaryType, fromValue and toValue are ignored and the dialog opens with the
     * field defaults: type 0, so no radio is checked, and both boxes show "0.0".
     */
    public static SalaryInputer create(Context context, FragmentManager fm,
                                       SalarySelectListener listener,
                                       Integer salaryType, Double fromValue, Double toValue) {
        SalaryInputer inputer = (SalaryInputer)Fragment.instantiate(context,
                SalaryInputer.class.getName(), null);
        inputer.setListener(listener);
        if (salaryType == null) {
            inputer.show(fm, null);
        } else {
            inputer.showWithType(fm, salaryType.intValue(), fromValue, toValue);
        }
        return inputer;
    }

    @Override
    protected BaseDialogFragment.Builder buildDialog(BaseDialogFragment.Builder builder) {
        builder.setTitle(R.string.salary_hint);
        // This fragment is its own positive-button listener, so onClick below runs when the finish
        // button is pressed.
        builder.setPositiveButton(getString(R.string.action_finish), this);

        View v = builder.getInflater().inflate(R.layout.picker_salary, null, false);

        typeGroup = (RadioGroup) v.findViewById(R.id.typeGroup);
        typeGroup.setOnCheckedChangeListener(this);
        fromEdit = (EditText) v.findViewById(R.id.fromEdit);
        toEdit = (EditText) v.findViewById(R.id.toEdit);
        unitText = (TextView) v.findViewById(R.id.unitText);

        // 薪资类型：1 时薪，2 日薪，4 月薪
        if (salaryType == 1) {
            typeGroup.check(R.id.hourRadio);
            unitText.setText(R.string.unit_yuan_hourly);
        } else if (salaryType == 2) {
            typeGroup.check(R.id.dailyRadio);
            unitText.setText(R.string.unit_yuan_daily);
        } else if (salaryType == 4) {
            typeGroup.check(R.id.monthRadio);
            unitText.setText(R.string.unit_yuan_monthly);
        }

        // The boxes are filled after the radio is checked because check fires onCheckedChanged,
        // which empties them; in the reverse order the preset would be lost. String.valueOf of a
        // double keeps a decimal point, so 3000 shows as "3000.0", which parseNumber later reads
        // with parseDouble.
        fromEdit.setText(String.valueOf(fromValue));
        toEdit.setText(String.valueOf(toValue));

        builder.setView(v);

        return builder;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Monthly is the default, also used when no radio is checked.
            int salaryTypeSelected = 4;
            if (typeGroup.getCheckedRadioButtonId() == R.id.dailyRadio) {
                salaryTypeSelected = 2;
            } else if (typeGroup.getCheckedRadioButtonId() == R.id.hourRadio) {
                salaryTypeSelected = 1;
            }

            double salaryFrom, salaryTo;
            Editable toText = toEdit.getText();
            if (toText != null) {
                salaryTo = parseNumber(toText.toString());
            } else {
                salaryTo = 0d;
            }
            Editable fromText = fromEdit.getText();
            if (fromText != null) {
                salaryFrom = parseNumber(fromText.toString());
            } else {
                salaryFrom = 0d;
            }
            // A lone lower bound is taken as the upper one: from 3000 with an empty to box gives
            // from 0 and to 3000.
            if (salaryTo == 0d && salaryFrom != 0d) {
                salaryTo = salaryFrom;
                salaryFrom = 0d;
            }

            listener.onSalarySelected(salaryTypeSelected,
                    salaryFrom, salaryTo);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    // 文本框初始时选中的类型
    private int salaryType;
    // 初始化范围
    private double fromValue,
                   toValue;

    /**
     * 显示薪资类型选择，及预设定最小、最大价位
     */
    public void showWithType(FragmentManager fm,
                             int salaryType,
                             Double minWageValue,
                             Double maxWageValue) {
        // The fields are stored before the dialog is shown so that buildDialog can read them; a
        // null bound keeps the field's previous value, which is 0 on a new instance.
        this.salaryType = salaryType;
        if (minWageValue != null) {
            fromValue = minWageValue.doubleValue();
        }
        if (maxWageValue != null) {
            toValue = maxWageValue.doubleValue();
        }
        super.show(fm, null);
    }

    /**
     * Text containing a dot goes to parseDouble and other text goes to parseInt; any parse failure
     * returns 0. For example, "12.5" gives 12.5, "3000" gives 3000, and an empty box or
     * "3000000000", which is beyond int range, gives 0.
     */
    private double parseNumber(String from) {
        double val = 0d;
        try {
            if (from.contains(".")) {
                val = Double.parseDouble(from);
            } else {
                val = Integer.parseInt(from);
            }
        } catch (Exception e) {
        }
        return val;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching type empties both boxes, since the old range was in the previous unit.
        fromEdit.setText("");
        toEdit.setText("");

        // An id outside the three radios leaves the unit label unchanged.
        switch (checkedId) {
            case R.id.hourRadio :
                unitText.setText(R.string.unit_yuan_hourly);
                break;
            case R.id.dailyRadio :
                unitText.setText(R.string.unit_yuan_daily);
                break;
            case R.id.monthRadio :
                unitText.setText(R.string.unit_yuan_monthly);
                break;
        }
    }
}
