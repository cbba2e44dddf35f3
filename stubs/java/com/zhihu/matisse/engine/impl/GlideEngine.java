// Stand-in for Matisse (com.zhihu.matisse.engine.impl.GlideEngine): the system picker draws its own
// thumbnails, so the engine only marks the caller's choice.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
