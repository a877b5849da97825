package com.ec.gxt_mem.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 替身回的图片：空白占位图，以及画着图片验证码数字的图（七段数码管式，不依赖字体）。
 */
public class Pictures {

    /** 七段：a b c d e f g，每个数字点亮哪些段 */
    private static final String[] SEGMENTS = {
            "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

    private static byte[] blank;

    public static synchronized byte[] blank() {
        if (blank == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, 16, 16);
            g.dispose();
            blank = png(img);
        }
        return blank;
    }

    /** 把数字验证码画成 PNG */
    public static byte[] code(String digits) {
        int w = 20, h = 36, gap = 8, t = 4;
        BufferedImage img = new BufferedImage(gap + digits.length() * (w + gap), h + 2 * gap, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x333366));
        for (int i = 0; i < digits.length(); i++) {
            int x = gap + i * (w + gap), y = gap, mid = y + h / 2 - t / 2;
            String on = SEGMENTS[Character.digit(digits.charAt(i), 10)];
            if (on.indexOf('a') >= 0) g.fillRect(x, y, w, t);
            if (on.indexOf('g') >= 0) g.fillRect(x, mid, w, t);
            if (on.indexOf('d') >= 0) g.fillRect(x, y + h - t, w, t);
            if (on.indexOf('f') >= 0) g.fillRect(x, y, t, h / 2);
            if (on.indexOf('b') >= 0) g.fillRect(x + w - t, y, t, h / 2);
            if (on.indexOf('e') >= 0) g.fillRect(x, mid, t, h / 2);
            if (on.indexOf('c') >= 0) g.fillRect(x + w - t, mid, t, h / 2);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
