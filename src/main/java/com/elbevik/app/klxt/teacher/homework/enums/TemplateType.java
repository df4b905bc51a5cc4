/*
 * Numbers the question templates 1 to 10 and gives each a Chinese template name. The comment
 * beside each constant names its question style. There is no static lookup method.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum TemplateType {
		/**
		 * As in SubjectType, the values start at 1 with no gaps, so each getValue() equals
		 * ordinal() + 1; BLANKS, for example, has ordinal 2 and value 3.
		 */
		SINGLE{ // 单选
			@Override
			public int getValue() {
				return 1;
			}

			@Override
			public String getName() {
				return "单选模板";
			}
		},MULTIPLE{ // 多选
			@Override
			public int getValue() {
				return 2;
			}

			@Override
			public String getName() {
				return "多选模板";
			}
		},BLANKS{ // 填空
			@Override
			public int getValue() {
				return 3;
			}

			@Override
			public String getName() {
				return "填空模板";
			}
		},BRIEF{ // 简答
			@Override
			public int getValue() {
				return 4;
			}

			@Override
			public String getName() {
				return "简答模板";
			}
		},MATERIAL{ // 大小题
			@Override
			public int getValue() {
				return 5;
			}

			@Override
			public String getName() {
				return "大小题模板";
			}
		},PUNCTUATION{ // 断句
			@Override
			public int getValue() {
				return 6;
			}

			@Override
			public String getName() {
				return "断句模板";
			}
		},TEXT{ // 纯文字
			@Override
			public int getValue() {
				return 7;
			}

			@Override
			public String getName() {
				return "纯文字模板";
			}
		},IMAGE{ // 纯图片
			@Override
			public int getValue() {
				return 8;
			}

			@Override
			public String getName() {
				return "纯图片模板";
			}
		},WORD{ // 词语/单词
			@Override
			public int getValue() {
				return 9;
			}

			@Override
			public String getName() {
				return "词语/单词模板";
			}
		},DIALOGUE{ // 对话
			@Override
			public int getValue() {
				return 10;
			}

			@Override
			public String getName() {
				return "对话模板";
			}
		};
		/**
		 * Both methods are abstract, so every constant must override them. A new template needs a
		 * number no other constant uses, because nothing here checks for duplicates.
		 */
		public abstract int getValue();
		public abstract String getName();
}
