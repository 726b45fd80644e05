// Stand-in for PolyScope, written from this project's calls: the program's global variables.
package polyscope;

import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableFactory;
import com.ur.urcap.api.domain.variable.VariableModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Variables implements VariableModel, VariableFactory {

	private final List<Variable> all = new ArrayList<Variable>();

	/** A global variable and the value it starts with, if any. */
	public static class Global implements GlobalVariable {
		private final String name;
		public final Expression initialValue;

		Global(String name, Expression initialValue) {
			this.name = name;
			this.initialValue = initialValue;
		}

		public String getDisplayName() { return name; }
	}

	public Collection<Variable> getAll() { return new ArrayList<Variable>(all); }
	public VariableFactory getVariableFactory() { return this; }

	public GlobalVariable createGlobalVariable(String suggestedName) throws VariableException {
		return createGlobalVariable(suggestedName, null);
	}

	public GlobalVariable createGlobalVariable(String suggestedName, Expression initialValue) throws VariableException {
		// Names are not made unique here, so a repeated name adds a second variable, whereas
		// PolyScope adjusts a suggested name already in use.
		if (!suggestedName.matches("[A-Za-z][A-Za-z0-9_]*")) throw new VariableException("Invalid variable name: " + suggestedName);
		Global variable = new Global(suggestedName, initialValue);
		all.add(variable);
		return variable;
	}
}
