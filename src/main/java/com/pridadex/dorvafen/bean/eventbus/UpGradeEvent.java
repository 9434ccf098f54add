/*
 * Holds one public File reference and nothing else; no constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.File;
import java.io.Serializable;
import java.io.File;

public class UpGradeEvent implements Serializable {
    public File file;
}
