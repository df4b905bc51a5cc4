/*
 * Lists minimum-score requirements: 0 for none, and 60, 70 and 85 as thresholds. Each has a full
 * label and a shorter level label, and getQualityName turns a stored number back into the full
 * label.
 */
package com.elbevik.app.klxt.teacher.homework.enums;

public enum QualityLevel {

	QUALITY_DEFAULT{
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String getName() {
            return "无最低要求";
        }

		@Override
		public String getValueLevel() {
			return "无最低要求";
		}
    },
	QUALITY_60{
        @Override
        public int getValue() {
            return 60;
        }

        @Override
        public String getName() {
            return "成绩达到60分(合格)";
        }
        
		@Override
		public String getValueLevel() {
			return "成绩达到合格";
		}
        
    },
	QUALITY_70{
        @Override
        public int getValue() {
            return 70;
        }

        @Override
        public String getName() {
            return "成绩达到70分（良好）";
        }
        
		@Override
		public String getValueLevel() {
			return "成绩达到良好";
		}
        
    },
	  QUALITY_85{
        @Override
        public int getValue() {
            return 85;
        }

        @Override
        public String getName() {
            return "成绩达到85分（优秀）";
        }
        
		@Override
		public String getValueLevel() {
			return "成绩达到优秀";
		}
        
    };
	
    public abstract int getValue();
    public abstract String getName();
    public abstract String getValueLevel();
    
    
    /**
     * Matches only the exact values 0, 60, 70 and 85. Any other number, such as 75, falls back to
     * the QUALITY_DEFAULT label rather than the nearest lower level, so the result is never null
     * or empty.
     */
    public static String getQualityName(int value) {
        for (QualityLevel item : values()) {
            if (item.getValue() == value) {
                return item.getName();
            }
        }
        return QUALITY_DEFAULT.getName();
    }
	
}
