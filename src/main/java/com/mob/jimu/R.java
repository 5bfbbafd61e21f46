package com.mob.jimu;

public final class R {

	public static final class string {
		public static final int jimu_error_401=0x7f0e006c;
		public static final int jimu_error_402=0x7f0e006d;
		public static final int jimu_error_403=0x7f0e006e;
		public static final int jimu_error_404=0x7f0e006f;
		public static final int jimu_error_405=0x7f0e0070;
		public static final int jimu_error_406=0x7f0e0071;
		public static final int jimu_error_407=0x7f0e0072;
		public static final int jimu_error_408=0x7f0e0073;
		public static final int jimu_error_409=0x7f0e0074;
		public static final int jimu_error_410=0x7f0e0075;
		public static final int jimu_error_501=0x7f0e0076;
		public static final int jimu_error_502=0x7f0e0077;
		public static final int jimu_error_503=0x7f0e0078;
		public static final int jimu_error_504=0x7f0e0079;
		public static final int jimu_error_505=0x7f0e007a;
		public static final int jimu_error_506=0x7f0e007b;
		public static final int jimu_error_507=0x7f0e007c;
		public static final int jimu_error_n1=0x7f0e007d;
		public static final int jimu_error_n2=0x7f0e007e;
	}
}
