// Stand-in for PolyScope, written from this project's calls: the value factories. Each value is
// kept as its text.
package polyscope;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.PoseFactory;
import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.PositionFactory;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.value.simple.Mass;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;

public class Values implements ValueFactoryProvider, SimpleValueFactory, PositionFactory, PoseFactory {

	static class Value implements Mass, Position, Pose, Expression {
		private final String text;

		Value(String text) {
			this.text = text;
		}

		@Override public String toString() { return text; }
	}

	public SimpleValueFactory getSimpleValueFactory() { return this; }
	public PositionFactory getPositionFactory() { return this; }
	public PoseFactory getPoseFactory() { return this; }

	public Mass createMass(double value, Mass.Unit unit) {
		return new Value(value + " " + unit);
	}

	public Position createPosition(double x, double y, double z, Length.Unit unit) {
		return new Value("[" + x + ", " + y + ", " + z + "] " + unit);
	}

	public Pose createPose(double x, double y, double z, double rx, double ry, double rz, Length.Unit lengthUnit, Angle.Unit angleUnit) {
		return new Value("p[" + x + ", " + y + ", " + z + ", " + rx + ", " + ry + ", " + rz + "] " + lengthUnit + " " + angleUnit);
	}

	public ExpressionBuilder createExpressionBuilder() {
		return new ExpressionBuilder() {
			private final StringBuilder text = new StringBuilder();

			public ExpressionBuilder append(String expression) {
				text.append(expression);
				return this;
			}

			public Expression build() throws InvalidExpressionException {
				// Only blank text is rejected here, and any other text builds an expression;
				// PolyScope's builder also throws for text that is not a valid expression.
				if (text.toString().trim().isEmpty()) throw new InvalidExpressionException("Empty expression");
				return new Value(text.toString());
			}
		};
	}
}
