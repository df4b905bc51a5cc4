/*
 * Pairs the two reading modes with numbers, 1 for follow-reading and 2 for reading aloud, plus
 * their Chinese names. No lookup method is provided.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum ReadType {
	READ_AFTER{//跟读
		@Override
		public int getValue() {
			return 1;
		}

		@Override
		public String getName() {
			return "跟读";
		}
	},READ_ALOUD{//朗读
		@Override
		public int getValue() {
			return 2;
		}

		@Override
		public String getName() {
			return "朗读";
		}
	};

	public abstract int getValue();
	public abstract String getName();
}
