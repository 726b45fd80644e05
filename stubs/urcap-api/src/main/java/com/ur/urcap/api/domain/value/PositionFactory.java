// Stand-in for the URCap API, written from this project's calls: only the members it uses.
package com.ur.urcap.api.domain.value;

import com.ur.urcap.api.domain.value.simple.Length;

public interface PositionFactory {
	Position createPosition(double x, double y, double z, Length.Unit unit);
}
