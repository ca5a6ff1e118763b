/*
 * Holds one application's package name, label and two flags, and orders instances by label.
 */
package cyretix.paradva.flashalert2.util;

/**
 * Class of application data
 * 
 */
public class PackageData implements Comparable<PackageData> {
	public String packageName;
	public String label;
	public boolean thirdParty;
	public boolean externalStorage;

	public PackageData(String packageName, String label, boolean thirdParty,
			boolean externalStorage) {
		this.packageName = packageName;
		this.label = label;
		this.thirdParty = thirdParty;
		this.externalStorage = externalStorage;
	}

	@Override
	public int compareTo(PackageData another) {
		return compare(label, another.label);
	}

	/**
	 * Compares char values one by one, case-sensitively, and returns only -1, 0 or 1. For example,
	 * "abc" against "abd" gives -1 at index 2, "ab" against "abc" gives -1 by length, and "Z"
	 * sorts before "a".
	 */
	public static int compare(String myself, String another) {
		int l1 = myself.length();
		int l2 = another.length();
		int min = l1 < l2 ? l1 : l2;
		int c1, c2;
		for (int i = 0; i < min; i++) {
			c1 = myself.charAt(i);
			c2 = another.charAt(i);
			if (c1 < c2) {
				return -1;
			} else if (c1 > c2) {
				return 1;
			}
		}
		if (l1 < l2) {
			return -1;
		} else if (l1 > l2) {
			return 1;
		} else {
			return 0;
		}
	}
}
