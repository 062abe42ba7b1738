/*
 * Formats entry sets as space-separated "a/b" pairs. The constructor's set is joined once and
 * cached, and a() appends the provider's current pairs when there are any. b() builds this class's
 * component registration through c_2.
 */
package com.google.firebase.d;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public final class b_2 implements g {
  private final String a;
  private final d b;

  b_2(Set<e> entries, d provider) {
    this.a = a(entries);
    this.b = provider;
  }

  @Override
  public final String a() {
    // An empty provider set returns the cached text alone, so no trailing space is added;
    // otherwise cached "p/q" plus {r/s} gives "p/q r/s".
    if (b.a().isEmpty()) {
      return a;
    }
    return a + " " + a(b.a());
  }

  // Joins each entry as "a/b", separated by single spaces.
  private static String a(Set<e> entries) {
    StringBuilder stringBuilder = new StringBuilder();
    Iterator<e> iterator = entries.iterator();
    while (iterator.hasNext()) {
      e entry = iterator.next();
      stringBuilder.append(entry.a()).append('/').append(entry.b());
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }
    return stringBuilder.toString();
  }

  public static com.google.firebase.components.b_2<g> b() {
    return com.google.firebase.components.b_2.a(g.class).a(new n(e.class, 2)).a(c_2.a()).a();
  }
}
