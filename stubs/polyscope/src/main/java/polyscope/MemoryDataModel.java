// Stand-in for PolyScope, written from this project's calls: a node's data model, kept in memory.
package polyscope;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;
import java.util.HashMap;
import java.util.Map;

public class MemoryDataModel implements DataModel {

	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * A key holding another type makes this cast throw, where PolyScope returns the default value.
	 */
	public int get(String key, int defaultValue) { return (Integer) get(key, (Object) defaultValue); }
	public boolean get(String key, boolean defaultValue) { return (Boolean) get(key, (Object) defaultValue); }
	public Variable get(String key, Variable defaultValue) { return (Variable) get(key, (Object) defaultValue); }
	public void set(String key, int value) { values.put(key, value); }
	public void set(String key, boolean value) { values.put(key, value); }
	public void set(String key, Variable value) { values.put(key, value); }

	private Object get(String key, Object defaultValue) {
		return values.containsKey(key) ? values.get(key) : defaultValue;
	}
}
