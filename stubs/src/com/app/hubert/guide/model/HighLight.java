// Stand-in for NewbieGuide's HighLight (not served by any registry): the shape of a highlighted area.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        OVAL
    }
}
