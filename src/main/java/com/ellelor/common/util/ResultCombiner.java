/*
 * Packs four ResultState codes into one int. A body-fat state other than NotSupport is returned
 * alone. Otherwise the states fill 4-bit fields: weight, glucose, pressure, then body fat as the
 * lowest field. For example, weight Success, glucose Fail and pressure Success give 0x10F.
 */
package com.ellelor.common.util;

public class ResultCombiner {
	public static int combine(ResultState bp, ResultState bg, ResultState weight, ResultState bodyfat) {
		if (bodyfat != ResultState.NotSupport) {
			return bodyfat.code;
		}

		int code = 0;
		code |= weight.code;
		code <<= 4;

		code |= bg.code;
		code <<= 4;

		code |= bp.code;
		code <<= 4;

		code |= bodyfat.code;

		return code;
	}

	public enum ResultState {
		NotSupport(0x0F), Success(0x00), Fail(0x01), Cancel(0x02), UnReach(0x03);

		public int code;

		ResultState(int code) {
			this.code = code;
		}

		public static ResultState fromCode(int code) {
			for(ResultState state : ResultState.values()) {
				if (state.code == code) return state;
			}
			// Any unmatched code maps to NotSupport.
			return ResultState.NotSupport;
		}
	}
}
