/*
 * An empty serializable object with no fields; only its type carries meaning.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class CloseSlideView implements Serializable {
}
