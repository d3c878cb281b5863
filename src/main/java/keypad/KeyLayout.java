/*
 * Defines two ordered lines of keys; within each array, adjacent entries become neighbours in
 * KeyPathFinder's graph, and "kao015" appears in both lines, which links them.
 */
package keypad;

abstract class KeyLayout {
	public static final String[] tags = {"1", "2"};
	
	public static final String[] line1Keys = {
	        "kao000", "kao001", "kao002", "kao003", "kao004",
	        "kao005", "kao006", "kao007", "kao008", "kao009",
	        "kao010", "kao011", "kao012", "kao013", "kao014",
	        "kao015", "kao016", "kao017", "kao018", "kao019",
	        "kao021", "kao022", "kao023", "kao024"
	};

	public static final String[] line2Keys = {
	        "kao025", "kao026", "kao027", "kao015", "kao028",
	        "kao029", "kao030", "kao031", "kao032", "kao033",
	        "kao034", "kao035", "kao036", "kao037"
	};

	/**
	 * The position of each line here decides its flag: index 0 is tagged LINE1 and index 1 is
	 * tagged LINE2.
	 */
	public static final String[][] allLines = {line1Keys, line2Keys};

	/**
	 * Keys listed here get selection 0, which makes them the only candidates for branch points.
	 */
	public static final String[] sharedKeys = {"kao015"};
	
	public enum LineType {
		/**
		 * These values are passed to addFlag on every key of the matching line.
		 */
		LINE1(1), LINE2(2);
		
		private final int value;
	
		LineType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
	}
}
