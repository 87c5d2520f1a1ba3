/*
 * Stand-in for a.a.b.a.a_2, the command builder of the obfuscated ffmpeg wrapper the export and
 * probe code use (net.bramp.ffmpeg's FFmpegBuilder with its output builder folded in), written from
 * its callers: b(fmt) = input format, a(String[]) = extra arguments (input side before c(out),
 * output side after it), a(String) = input, c(String) = output, a(int) = video quality, a() = done.
 * build() gives: -y -v error [-f fmt] [input args] -i in [-q:v n] [output args] out.
 * Off Windows the literal quotes the callers put around names are removed, since no shell does it.
 */
package a.a.b.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {

	private String format;

	private final List<String> inputArgs = new ArrayList<String>();

	private String input;

	private Integer quality;

	private final List<String> outputArgs = new ArrayList<String>();

	private String output;

	public a_2() {
	}

	public a_2 b(String format) {
		this.format = format;
		return this;
	}

	public a_2 a(String[] args) {
		if (output == null) {
			inputArgs.addAll(Arrays.asList(args));
		} else {
			outputArgs.addAll(Arrays.asList(args));
		}
		return this;
	}

	public a_2 a(String input) {
		this.input = input;
		return this;
	}

	public a_2 c(String output) {
		this.output = output;
		return this;
	}

	public a_2 a(int quality) {
		this.quality = quality;
		return this;
	}

	public a_2 a() {
		return this;
	}

	public List<String> build() {
		List<String> args = new ArrayList<String>();
		args.add("-y");
		args.add("-v");
		args.add("error");
		if (format != null) {
			args.add("-f");
			args.add(format);
		}
		args.addAll(inputArgs);
		args.add("-i");
		args.add(input);
		if (quality != null) {
			args.add("-q:v");
			args.add(String.valueOf(quality));
		}
		args.addAll(outputArgs);
		args.add(output);
		if (!System.getProperty("os.name", "").startsWith("Windows")) {
			for (int i = 0; i < args.size(); i++) {
				String arg = args.get(i);
				if (arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"")) {
					args.set(i, arg.substring(1, arg.length() - 1));
				}
			}
		}
		return args;
	}
}
