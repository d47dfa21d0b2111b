/*
 * Names each value AppSession keeps in preferences and its default when the value is absent. The
 * key is the constant name, since toString is not overridden, so renaming a constant changes its
 * key and hides values already stored under the old name. Defaults are strings that AppSession
 * parses by type: "false" for VALID, "-1" for the id keys, and null for the rest.
 */
package com.calvevik.zoopfeedback.session;

public enum SessionParameter {

	VALID {
		@Override
		public String getDefaultValue() {
			return Boolean.FALSE.toString();
		}
	},
	TOKEN {
		@Override
		public String getDefaultValue() {
			return null;
		}
	},
	BUSINESS {
		@Override
		public String getDefaultValue() {
			return null;
		}
	},
	BRAND {
		@Override
		public String getDefaultValue() {
			return null;
		}
	}, 
	LOCATION {
		@Override
		public String getDefaultValue() {
			return null;
		}
	}, 
	USER {
		@Override
		public String getDefaultValue() {
			return null;
		}
	},
	ADHOC_TEMPLATE {
		@Override
		public String getDefaultValue() {
			return null;
		}
	},
	TXN_TEMPLATE {
		@Override
		public String getDefaultValue() {
			return null;
		}
	},
	BANNER {
		@Override
		public String getDefaultValue() {
			return null;
		}
	}, 
	BUSINESS_ID {
		@Override
		public String getDefaultValue() {
			// getLongValue parses this to -1, which is the value returned when no id is stored.
			return String.valueOf(-1);
		}
	}, 
	LOCATION_ID {
		@Override
		public String getDefaultValue() {
			return String.valueOf(-1);
		}
	}, 
	USER_ID {
		@Override
		public String getDefaultValue() {
			return String.valueOf(-1);
		}
	},
	LAST_REFRESH {
		@Override
		public String getDefaultValue() {
			return null;
		}
	};
	
	/**
	 * Every constant must supply a default. A null default means the getter returns null, and only
	 * numeric defaults can be read through getLongValue or getIntValue.
	 */
	public abstract String getDefaultValue();
	
}
