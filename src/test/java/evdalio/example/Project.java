package evdalio.example;

import javax.persistence.Entity;

/**
 * 示例: 项目
 */
@Entity
public class Project {
}
