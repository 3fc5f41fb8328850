/*
 * Wraps a FileWriter in a BufferedWriter and writes text, with or without one tab per current
 * indent level in front of it. Callers raise and lower the level with indentIncrease and
 * indentDecrease around nested blocks. They may start a line with indentWrite and finish it with
 * write or writeLine. They must call close so the buffered text is flushed to the file.
 */
package cn.com.bridator.jsynframe.tools;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

//======================================================================
//功能　: 带缩进的流输出类
//说明　: 此类提供了输出流的封装，增加了缩进功能（以Tab缩进）。
//======================================================================
public class IndentStreamWriter {
	private BufferedWriter bw;
	
	/**
	 * Current nesting depth; every indent* method writes this many tab characters before its text.
	 */
	private int indent;
	
	//构造方法
	//	@param fileWriter	: 流
	public IndentStreamWriter(FileWriter fileWriter) {
		this.bw = new BufferedWriter(fileWriter);
		this.indent = 0;
	}

	// 输出内容
	//	@param value 		: 内容
	public void write(String value) throws IOException {
		bw.write(value);
	}

	// 带缩进的输出内容
	//	@param value 		: 内容
	public void indentWrite(String value) throws IOException {
		for (int i = 0; i < indent; i++) {
			bw.write("\t");
		}
		bw.write(value);
	}

	// 输出完行的内容
	public void writeLine() throws IOException {
		bw.newLine();
	}

	// 输出完行的内容
	//	@param value 		: 内容
	public void writeLine(String value) throws IOException {
		bw.write(value);
		bw.newLine();
	}

	// 带缩进的输出完行的内容
	public void indentWriteLine() throws IOException {
		for (int i = 0; i < indent; i++) {
			bw.write("\t");
		}
		bw.newLine();
	}

	// 带缩进的输出完行的内容
	//	@param value 		: 内容
	public void indentWriteLine(String value) throws IOException {
		for (int i = 0; i < indent; i++) {
			bw.write("\t");
		}
		bw.write(value);
		bw.newLine();
	}
	
	// 添加一层缩进
	public void indentIncrease() {
		indent++;
	}
	
	// 去掉一层缩进
	public void indentDecrease() {
		indent--;
	}
	
	// 关闭流
	public void close() throws IOException {
			bw.flush();
			bw.close();
	}
}
