package com.unity3d.mediation;

/**
 * Holds attribute resource ids in a fixed order; the index constants must stay in step with that
 * order.
 */
public final class ResourceIds {
  // Attribute resource ids; INDEX_FIRST and INDEX_SECOND index into this array.
  public static final int IDS[] =
      {2130771970, 2130771973};

  public static final int INDEX_FIRST = 0;
  public static final int INDEX_SECOND = 1;
}
