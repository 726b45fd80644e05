// Stand-in for PolyScope, written from this project's calls: the on-screen keyboards, shown as
// modal dialogs. A number is handed on only when it passes the validator; otherwise its message
// is shown and nothing is called.
package polyscope;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class Keyboards implements KeyboardInputFactory {

	public KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput() { return new Keypad(false); }
	public KeyboardNumberInput<Integer> createIntegerKeypadInput() { return new Keypad(true); }

	public KeyboardTextInput createPasswordKeyboardInput() {
		return new KeyboardTextInput() {
			public void show(JComponent component, KeyboardInputCallback<String> callback) {
				final JPasswordField field = new JPasswordField(16);
				// OK stays the default button, so Enter in the field answers OK; the focus goes to the field.
				JOptionPane pane = new JOptionPane(field, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
					public void selectInitialValue() {
						super.selectInitialValue();
						field.requestFocusInWindow();
					}
				};
				pane.createDialog(component, "Password").setVisible(true);
				if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
					callback.onOk(new String(field.getPassword()));
			}
		};
	}

	static class Keypad implements KeyboardNumberInput<Integer> {
		private final boolean signed;
		private InputValidator<Integer> validator;
		private Integer initialValue;

		Keypad(boolean signed) {
			this.signed = signed;
		}

		public void setErrorValidator(InputValidator<Integer> validator) { this.validator = validator; }
		public void setInitialValue(Integer value) { initialValue = value; }

		public void show(JComponent component, KeyboardInputCallback<Integer> callback) {
			String text = JOptionPane.showInputDialog(component, "Enter a number", initialValue == null ? "" : initialValue);
			if (text == null) return;
			Integer value;
			try {
				value = Integer.valueOf(text.trim());
			} catch (NumberFormatException e) {
				value = null;
			}
			if (value == null || (!signed && value < 0)) {
				JOptionPane.showMessageDialog(component, signed ? "Enter a whole number" : "Enter a positive whole number");
			} else if (validator != null && !validator.isValid(value)) {
				JOptionPane.showMessageDialog(component, validator.getMessage(value));
			} else {
				callback.onOk(value);
			}
		}
	}
}
