// Stand-in for PolyScope, written from this project's calls: collects the URScript a node writes,
// indenting the bodies of if, else and while blocks until their end.
package polyscope;

import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;

public class MemoryScriptWriter implements ScriptWriter {

	private final StringBuilder script = new StringBuilder();
	private int depth;

	public MemoryScriptWriter(int depth) {
		this.depth = depth;
	}

	public void appendRaw(String text) { script.append(text); }

	public void appendLine(String line) {
		for (int i = 0; i < depth; i++) script.append("    ");
		script.append(line).append('\n');
	}

	public void assign(String variableName, String expression) { appendLine(variableName + " = " + expression); }
	public void sleep(double seconds) { appendLine("sleep(" + seconds + ")"); }
	public String getResolvedVariableName(Variable variable) { return variable.getDisplayName(); }

	public void ifCondition(String expression) {
		appendLine("if " + expression + ":");
		depth++;
	}

	public void whileCondition(String expression) {
		appendLine("while " + expression + ":");
		depth++;
	}

	public void elseCondition() {
		depth--;
		appendLine("else:");
		depth++;
	}

	public void end() {
		depth--;
		appendLine("end");
	}

	@Override public String toString() { return script.toString(); }
}
