/*
 * Reformats the number in an EditText after each edit, inserting comma grouping separators and
 * using a dot as the decimal separator regardless of locale. onTextChanged records whether the
 * text holds a dot. afterTextChanged then strips commas, parses the value, formats it with or
 * without fraction digits, and shifts the cursor by the change in length. It detaches itself
 * around setText so its own change does not trigger it again.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class ThousandsSeparatorTextWatcher implements TextWatcher
{
  public final DecimalFormat groupingFormat;
  public final DecimalFormat plainFormat;
  public final EditText editText;
  public boolean showDecimals;

  public ThousandsSeparatorTextWatcher(final EditText editText)
  {
    final Locale locale = Locale.getDefault();
    final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);

    // The fixed separators override the locale's, so a locale that normally uses other separators
    // still gets comma grouping and a dot decimal.
    decimalFormatSymbols.setDecimalSeparator('.');
    decimalFormatSymbols.setGroupingSeparator(',');

    // Allows at most two fraction digits. Because the separator is always shown, 12 formats as
    // "12.", so a just-typed dot survives reformatting.
    groupingFormat = new DecimalFormat("#,###.##", decimalFormatSymbols);
    groupingFormat.setDecimalSeparatorAlwaysShown(true);

    // Used when no dot is present; it has no fraction part, so the output is grouped digits only.
    plainFormat = new DecimalFormat("#,###", decimalFormatSymbols);
    this.editText = editText;
    this.showDecimals = true;
  }

  @Override
  public void afterTextChanged(final Editable s)
  {
    // Without this removal, setText below would call back into this method recursively.
    editText.removeTextChangedListener(this);

    try
    {
      final int inilen = editText.getText().length();
      // For example, "1,2345" becomes "12345", which later formats as "12,345".
      final String valueToParse = s.toString().replace(String.valueOf(groupingFormat.getDecimalFormatSymbols().getGroupingSeparator()), "");
      final Number n = groupingFormat.parse(valueToParse);
      final int cp = editText.getSelectionStart();

      if (showDecimals)
      {
        final int dot = valueToParse.indexOf(groupingFormat.getDecimalFormatSymbols().getDecimalSeparator());
        // Keeps as many fraction digits as the user typed, up to two. "3.5" keeps 1, "3." keeps 0
        // and shows "3.", and "3.456" is capped at 2, formatting as "3.46".
        groupingFormat.setMinimumFractionDigits(dot < 0 ? 0 : Math.min(valueToParse.length() - dot - 1, groupingFormat.getMaximumFractionDigits()));
        editText.setText(groupingFormat.format(n));
      }
      else
      {
        editText.setText(plainFormat.format(n));
      }

      final int endlen = editText.getText().length();
      // Moves the cursor by the number of characters added. Typing into "1234" with the cursor at
      // 4 gives "1,234" of length 5, so sel = 4 + 1 = 5.
      final int sel = (cp + (endlen - inilen));

      if (sel > 0 && sel <= editText.getText().length())
      {
        editText.setSelection(sel);
      }
      else
      {
        // Used when sel falls outside 1 to length; it places the cursor one position before the
        // end.
        editText.setSelection(editText.getText().length() - 1);
      }
    }
    catch (NumberFormatException | ParseException e)
    {
    }

    // Reattached on every path, including when parsing fails and the text is left as typed.
    editText.addTextChangedListener(this);
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
  {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
  {
    // Runs before afterTextChanged for the same edit, so the flag reflects the text just entered.
    showDecimals = s.toString().contains(String.valueOf(groupingFormat.getDecimalFormatSymbols().getDecimalSeparator()));
  }

  public static String stripGrouping(final String s)
  {
    // Removes grouping commas before another caller parses the value: for example, "12,345.5"
    // becomes "12345.5".
    return (s.contains(",") ? s.replace(",", "") : s);
  }
}
