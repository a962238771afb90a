/*
 * Evaluates the expression stored by setExpression using two stacks, one of numbers and one of
 * pending operators. An operator on the stack is folded onto the numbers when an operator of equal
 * or lower priority arrives, and the rest are folded at the end. Parse, stack and division
 * failures are raised as exceptions and mapped to the three error texts. The expression is shared
 * static state, so setExpression must be called before getResult.
 */
package com.evbetro.dio.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Evaluates the merchant keypad's expression: numbers with the operators ＋ － × ÷ and the usual
 * precedence. The result is a number string, or one of the error texts "除数为零", "栈为空，出错"
 * and "算式异常".
 */
public class Calculator {
	private static final String DIVIDE_BY_ZERO = "除数为零";
	private static final String STACK_EMPTY = "栈为空，出错";
	private static final String BAD_EXPRESSION = "算式异常";

	/**
	 * Shared by all callers. getResult reads it and never changes it.
	 */
	private static String expression = "";

	public static void setExpression(String exp) {
		expression = exp == null ? "" : exp;
	}

	public static String getResult() {
		Deque<BigDecimal> numbers = new ArrayDeque<BigDecimal>();
		Deque<Character> ops = new ArrayDeque<Character>();
		String exp = expression;
		int i = 0;
		try {
			while (i < exp.length()) {
				char c = exp.charAt(i);
				if (Character.isDigit(c) || c == '.') {
					int start = i;
					while (i < exp.length() && (Character.isDigit(exp.charAt(i)) || exp.charAt(i) == '.')) {
						i++;
					}
					// A run such as "1.2.3" or a lone "." makes BigDecimal throw
					// NumberFormatException, which is returned below as BAD_EXPRESSION.
					numbers.push(new BigDecimal(exp.substring(start, i)));
					continue;
				}
				// Only the full-width operator characters count, so an ASCII '+' or a space ends
				// evaluation with BAD_EXPRESSION.
				if (!isOperator(c)) {
					return BAD_EXPRESSION;
				}
				// For "2＋3×4", ＋ has lower priority than × and stays on the stack, so 3×4 folds
				// first and the result is 14. Equal priority folds left to right, so "8÷2÷2" gives
				// 2.
				while (!ops.isEmpty() && priority(ops.peek()) >= priority(c)) {
					apply(numbers, ops.pop());
				}
				ops.push(c);
				i++;
			}
			while (!ops.isEmpty()) {
				apply(numbers, ops.pop());
			}
		} catch (NumberFormatException e) {
			return BAD_EXPRESSION;
		} catch (ArithmeticException e) {
			return DIVIDE_BY_ZERO;
		} catch (IllegalStateException e) {
			return STACK_EMPTY;
		}
		if (numbers.size() != 1) {
			// An empty expression reaches this point with no numbers and gives STACK_EMPTY.
			return numbers.isEmpty() ? STACK_EMPTY : BAD_EXPRESSION;
		}
		BigDecimal result = numbers.pop();
		// Zero is returned as the literal "0" instead of going through stripTrailingZeros and
		// toPlainString.
		if (result.signum() == 0) {
			return "0";
		}
		return result.stripTrailingZeros().toPlainString();
	}

	private static boolean isOperator(char c) {
		return c == '＋' || c == '－' || c == '×' || c == '÷';
	}

	private static int priority(char op) {
		return op == '×' || op == '÷' ? 2 : 1;
	}

	private static void apply(Deque<BigDecimal> numbers, char op) {
		if (numbers.size() < 2) {
			// Reached when an operator is leading or doubled, e.g. "－5" or "1＋＋2". getResult turns
			// this into STACK_EMPTY.
			throw new IllegalStateException();
		}
		BigDecimal b = numbers.pop();
		BigDecimal a = numbers.pop();
		switch (op) {
		case '＋':
			numbers.push(a.add(b));
			break;
		case '－':
			numbers.push(a.subtract(b));
			break;
		case '×':
			numbers.push(a.multiply(b));
			break;
		default:
			if (b.signum() == 0) {
				throw new ArithmeticException();
			}
			// Quotients keep ten decimal places, rounded half up, so 1÷3 gives 0.3333333333. 6÷3
			// shows "2" once the trailing zeros are stripped.
			numbers.push(a.divide(b, 10, RoundingMode.HALF_UP));
			break;
		}
	}
}
