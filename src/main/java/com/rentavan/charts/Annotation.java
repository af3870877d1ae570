/*
 * Names whether an annotation draws behind or in front of data.
 */
package com.rentavan.charts;

class Annotation {
    enum Position {BEHIND_DATA, IN_FRONT_OF_DATA}
}
