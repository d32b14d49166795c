/* Stand-in for LevelPlay's configuration after init; the stand-in has none to tell. */
package com.unity3d.mediation;

public class LevelPlayConfiguration {
}
