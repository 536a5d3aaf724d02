/*
 * Stand-in for the UC Union ad SDK's obfuscated ad request (com.ucweb.union.ads.d), which no
 * registry serves: d.a() gives its builder, builder.a(id) sets the placement id, builder.a()
 * builds.
 */
package com.ucweb.union.ads;

public class d {
	public final String id;

	private d(String id) {
		this.id = id;
	}

	public static Builder a() {
		return new Builder();
	}

	public static class Builder {
		private String id;

		public Builder a(String id) {
			this.id = id;
			return this;
		}

		public d a() {
			return new d(id);
		}
	}
}
