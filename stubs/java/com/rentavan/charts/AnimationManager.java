// Stand-in for the outside chart library's native GL animation manager.
package com.rentavan.charts;

class AnimationManager {
}
